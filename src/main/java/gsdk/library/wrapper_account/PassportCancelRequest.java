/*
 * Builds a POST request to the passport cancel endpoint and turns its response into an account
 * action result tagged 10008. The static factory creates the request. parseResponse hands off to
 * buildResult, and onSendEvent reports that result under the event name "passport_cancel_do". The
 * request-prepared and response-parsed hooks do nothing here.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

import org.json.JSONObject;

public class PassportCancelRequest extends AccountBaseRequest {

    public PassportCancelRequest(Context context, ApiRequest request,
                                 ResponseCallback callback) {
        super(context, request, callback);
    }

    public static PassportCancelRequest cancelDo(Context context, boolean alwaysSuccess, ResponseCallback callback) {
        ApiRequest request = (new ApiRequest.Builder())
                .url(AccountUrls.PassportPaths.getCancelDo())
                .parameter("type", alwaysSuccess ? "1" : "0")
                .post();
        return new PassportCancelRequest(context, request, callback);
    }

    public AccountActionResult buildResult(boolean success, ApiResponse3 response) {
        AccountActionResult result = new AccountActionResult(success, 10008);
        // The error code and message are copied only on failure, so a successful result leaves
        // them unset.
        if (!success) {
            result.error = response.mError;
            result.errorMsg = response.mErrorMsg;
        }
        return result;
    }

    @Override
    public ApiResponse2 parseResponse(boolean success, ApiResponse3 response) {
        return buildResult(success, response);
    }

    @Override
    public void onRequestPrepared(JSONObject event,JSONObject track) {
    }

    @Override
    public void onResponseParsed(JSONObject event, JSONObject track) throws Exception {
    }

    @Override
    public void onSendEvent(ApiResponse2 response) {
        // The cast relies on parseResponse in this class returning an AccountActionResult built by
        // buildResult.
        onSendEvent((AccountActionResult) response);
    }

    public void onSendEvent(AccountActionResult result) {
        EventReporter.onEvent("passport_cancel_do", null, null, result, apiCall);

    }
}
