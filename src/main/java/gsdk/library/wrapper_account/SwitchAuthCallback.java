/*
 * A callback for an account switch, answered with a SwitchAuthResult.
 */
package gsdk.library.wrapper_account;

public abstract class SwitchAuthCallback extends ApiCallback<SwitchAuthResult> {
}
