/*
 * A callback for a code check, answered with a CheckCodeResponse that carries its ticket.
 */
package gsdk.library.wrapper_account;

public abstract class CheckCodeApiCallback extends ApiCallback<CheckCodeResponse> {
}
