/*
 * Posts to the user-device-login passport path and builds a UserDeviceLoginResponse with code
 * 10042. handleSuccess parses the user from the JSON and keeps the raw result in fields.
 * createResponse then builds a new response from those fields and the error details. onSendEvent
 * reports the response under a fixed event name.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

import org.json.JSONObject;

public class UserDeviceLogin extends AccountBaseRequest {
    public UserInfo2 userInfo;
    public JSONObject jsonResult;

    public UserDeviceLogin(Context context, ApiRequest request, AsyncTask2 task) {
        super(context, request, task);
    }

    /**
     * 建立userDeviceLogin任务
     *
     * @param context      context
     * @param apiAsyncTask 结果返回通知
     * @return userDeviceLogin任务
     */
    public static UserDeviceLogin userDeviceLogin(Context context, final AsyncTask2 apiAsyncTask) {

        final ApiRequest request = new ApiRequest.HttpRequestBuilder()
                .url(AccountUrls.PassportPaths.getUserDeviceLogin())
                .post();

        return new UserDeviceLogin(context, request, apiAsyncTask);
    }

    public UserDeviceLoginResponse buildLoginResponse(boolean success, ApiResponse3 response) {
        // A new object is built on each call, so repeated calls reflect the current fields.
        UserDeviceLoginResponse userInfoResponse = new UserDeviceLoginResponse(success, 10042);

        if (success) {
            // userInfo stays null unless handleSuccess finished parseUser.
            userInfoResponse.userInfo = this.userInfo;
        } else {
            userInfoResponse.error = response.mError;
            userInfoResponse.errorMsg = response.mErrorMsg;
        }
        // The raw JSON is attached on both success and failure; it is null if neither handler ran.
        userInfoResponse.result = this.jsonResult;

        return userInfoResponse;
    }

    @Override
    public ApiResponse2 createResponse(boolean succeed, ApiResponse3 response) {
        return buildLoginResponse(succeed, response);
    }

    @Override
    public void handleFailure(JSONObject exceptMsg, JSONObject result) {
        this.jsonResult = result;
    }

    @Override
    public void handleSuccess(JSONObject result, JSONObject response) throws Exception {
        // If parseUser throws, jsonResult is not updated, because the exception leaves the method
        // first.
        this.userInfo = UserParser.Default.parseUser(result, response);
        this.jsonResult = result;
    }

    @Override
    public void onSendEvent(ApiResponse2 apiResponse2) {
        // The cast holds because createResponse here only returns a UserDeviceLoginResponse.
        onSendEvent((UserDeviceLoginResponse)apiResponse2);
    }

    public void onSendEvent(UserDeviceLoginResponse userInfoResponse) {
        EventReporter.onEvent("passport_user_device_login", null, null, userInfoResponse, apiCall);
    }
}
