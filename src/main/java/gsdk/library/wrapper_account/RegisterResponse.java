/*
 * A register call's result, with only ApiResponse2's success, call kind and error fields.
 */
package gsdk.library.wrapper_account;

public class RegisterResponse extends ApiResponse2 {
    public RegisterResponse(boolean success, int api) {
        super(success, api);
    }
}
