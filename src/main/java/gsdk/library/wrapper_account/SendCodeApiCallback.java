/*
 * A callback for a send-code call, answered with a wrapped SendCodeResponse.
 */
package gsdk.library.wrapper_account;

public abstract class SendCodeApiCallback extends ApiCallback<ApiResponse<SendCodeResponse>> {
}
