/*
 * Carries only the success flag and the int that the ApiResponse2 constructor takes.
 */
package gsdk.library.wrapper_account;

public class AccountActionResult extends ApiResponse2 {
    public AccountActionResult(boolean success, int api) {
        super(success, api);
    }
}
