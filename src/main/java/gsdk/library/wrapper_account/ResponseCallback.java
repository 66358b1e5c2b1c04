/*
 * Gets an AccountActionResult, as for cancelDo, which closes the logged-in passport account.
 */
package gsdk.library.wrapper_account;

public abstract class ResponseCallback extends ApiCallback2<AccountActionResult> {
}
