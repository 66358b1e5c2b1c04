/*
 * A password reset's result, with only ApiResponse2's success, call kind and error fields.
 */
package gsdk.library.wrapper_account;

public class ResetPasswordResponse extends ApiResponse2 {
    public ResetPasswordResponse(boolean success, int api) {
        super(success, api);
    }
}
