/*
 * Handles the result of authorizing a third-party platform while connecting it to an existing
 * history account. When authorization succeeds, it sends a bind-connect request to the BSDK
 * server, using parameters built by the outer connector. BindConnectCallback then handles that
 * reply, together with the authorization response. When authorization fails, the platform's JSON
 * error is turned into a GSDKError and reported through the connector, which posts a login event
 * and closes the activity.
 */
package gsdk.library.tt_sdk_account_impl;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.login.ConnectApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizedCallback implements LoginPlatform.AuthorizeCallback2 {

    /**
     * Holds the connector, activity, user type and start time for the whole connect flow;
     * BindConnectCallback reaches them through this field.
     */
    final HistoryAccountsCallback outer;
    final UserInfoData userInfo;

    public AuthorizedCallback(HistoryAccountsCallback callback, UserInfoData info) {
        this.outer = callback;
        this.userInfo = info;
    }

    @Override
    public void onSuccess(UserInfoResponse response) {
        ConnectApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(ConnectApi.class);

        // The request body combines the target platform's user type with the history account's id
        // and type.
        HashMap<String, Long> map = outer.connector.buildConnectParams(outer.userType,userInfo);
        Call<UserInfoResponse> call = api.bindConnect(true, map);
        //请求
        call.enqueue(new BindConnectCallback(this,response));
    }

    @Override
    public void onFailed(int platformErrorCode, String platformErrorMessage, String jsonData) {
        // These defaults stay when jsonData is empty or cannot be parsed, so the mapper then
        // receives code 0.
        int code = 0;
        String cms = "";
        String detailInfo = "";
        if(!TextUtils.isEmpty(jsonData)){
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                code = jsonObject.optInt("error",0);
                cms = jsonObject.optString("errorMsg","");
                // No separator is inserted: detailErrorCode 7 with message "x" gives
                // "code=7message=x".
                detailInfo = "code=" + jsonObject.optInt("detailErrorCode", 0) +
                        "message=" + jsonObject.optString("detailErrorMsg", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The platform's JSON error code is mapped to the outer GSDK code, and the raw code is
        // kept as the inner code.
        int gerror = LoginErrorMapper.getAuthLoginErrorGCode(code);

        //授权失败，回调给游戏
        GSDKError coreError = new GSDKError(gerror,platformErrorMessage,code,cms,detailInfo);
        outer.connector.reportLoginError(outer.activity,coreError);
    }
}
