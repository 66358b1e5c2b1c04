/*
 * ApiCallback fixed to AccountResult, so its success and error handlers receive only the shared
 * fields.
 */
package gsdk.library.wrapper_account;

public abstract class ApiCallback3 extends ApiCallback<AccountResult> {
}
