/*
 * The outcome of a send-code call, holding only the base response fields.
 */
package gsdk.library.wrapper_account;

public class SendCodeResponse extends ApiResponse2 {
    public SendCodeResponse(boolean success, int api) {
        super(success, api);
    }
}
