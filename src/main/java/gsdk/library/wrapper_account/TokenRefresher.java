/*
 * Sends a GET request to a caller-supplied URL to refresh a token and turns the outcome into a
 * TokenResponse with code 10022. handleSuccess or handleFailure stores a partly filled response in
 * mTokenResponse. createResponse then reuses that object, sets the final success flag and adds the
 * error details. onSendEvent reports the finished response under a fixed event name.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

import org.json.JSONObject;

public class TokenRefresher extends AccountBaseRequest {
    public TokenResponse mTokenResponse;

    public TokenRefresher(Context context, ApiRequest request, AsyncCallback asyncTask) {
        super(context, request, asyncTask);
    }

    /**
     * 更新token
     *
     * @param context  context
     * @param url      the url of the token update request
     * @param taskImpl the callback notified with the updateToken result
     * @return A HttpTask object of updateToken.
     */
    public static TokenRefresher updateToken(Context context, String url,
                                             final AsyncCallback taskImpl) {
        final ApiRequest request = new ApiRequest.HttpRequestBuilder()
                .url(url)
                .get();
        return new TokenRefresher(context, request, taskImpl);
    }

    public TokenResponse buildTokenResponse(boolean success, ApiResponse3 response) {
        // If neither handler ran, mTokenResponse is null and a bare response with the same code is
        // created instead.
        TokenResponse tokenResponse = mTokenResponse;

        if (tokenResponse == null) {
            tokenResponse = new TokenResponse(success, 10022);
        } else {
            // The caller's success flag overrides the one the handler set.
            tokenResponse.success = success;
        }

        // On failure, the error code and message come from the ApiResponse3, not from the JSON
        // result.
        if (!success) {
            tokenResponse.error = response.mError;
            tokenResponse.errorMsg = response.mErrorMsg;
        }
        return tokenResponse;
    }

    @Override
    public ApiResponse2 createResponse(boolean succeed, ApiResponse3 response) {
        return buildTokenResponse(succeed, response);
    }

    @Override
    public void handleFailure(JSONObject exceptMsg, JSONObject result) {
        // Replaces any earlier response; optString yields an empty string when error_name is
        // absent.
        mTokenResponse = new TokenResponse(false, 10022);
        mTokenResponse.result = result;
        mTokenResponse.errorName = exceptMsg.optString("error_name");
    }

    @Override
    public void handleSuccess(JSONObject result, JSONObject response) throws Exception {
        mTokenResponse = new TokenResponse(true, 10022);
        mTokenResponse.result = result;
    }

    @Override
    public void onSendEvent(ApiResponse2 apiResponse) {
        // The cast holds because createResponse here only returns a TokenResponse.
        onSendEvent((TokenResponse)apiResponse);
    }

    public void onSendEvent(TokenResponse apiResponse) {
        EventReporter.onEvent("passport_token_beat_v2", null, null, apiResponse, apiCall);
    }
}
