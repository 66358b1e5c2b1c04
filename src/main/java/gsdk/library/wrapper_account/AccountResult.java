/*
 * A passport call's result that holds only the shared success, error and data fields.
 */
package gsdk.library.wrapper_account;

public class AccountResult extends ApiResponse2 {
    public AccountResult(boolean success, int api) {
        super(success, api);
    }
}
