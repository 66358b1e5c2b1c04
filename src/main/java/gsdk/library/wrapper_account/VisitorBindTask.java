/*
 * Sends a POST to the visitor-bind path and wraps the reply in an AccountResult. The response
 * hooks share resultData: parseResponse keeps its first JSON argument and handleResponse its
 * second. buildResult attaches whatever is stored, so it gets null if neither hook ran first.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

import org.json.JSONObject;

public class VisitorBindTask extends AccountBaseRequest<AccountResult> {
    public JSONObject resultData;

    public VisitorBindTask(Context ctx, ApiRequest request, ApiCallback3 callback) {
        super(ctx, request, callback);
    }

    public static VisitorBindTask bindVisitorAccount(Context ctx, ApiCallback3 callback) {
        ApiRequest request = new ApiRequest
                .HttpRequestBuilder()
                .url(AccountUrls.PassportPaths.getBindVisitorAccount())
                .post();
        return new VisitorBindTask(ctx, request, callback);
    }

    @Override
    public void onSendEvent(AccountResult result) {
        // Reports the bind outcome under a fixed event name, together with the base class's
        // apiCall.
        EventReporter.onEvent("passport_user_bind_visitor_account", null, null, result, apiCall);
    }

    @Override
    public AccountResult buildResult(boolean success, ApiResponse3 apiResponse) {
        // On failure the error code and message are copied from the response. On success they stay
        // unset.
        AccountResult result = new AccountResult(success, 10043);
        if (!success) {
            result.error = apiResponse.mError;
            result.errorMsg = apiResponse.mErrorMsg;
        }
        result.result = resultData;
        return result;
    }

    @Override
    public void parseResponse(JSONObject varJson, JSONObject dataJson) throws Exception {
        resultData = varJson;
    }

    // Keeps the second argument here, unlike parseResponse
    @Override
    public void handleResponse(JSONObject varJson, JSONObject dataJson) {
        resultData = dataJson;
    }
}
