/*
 * Runs a one-step mobile bind after a channel authorization: onSuccess takes the access token and
 * network type from the returned bundle and sends oneBindMobile with them plus any extra
 * parameters, reporting the reply through onBindSuccess or onBindError. Authorization failures go
 * through handleError and then onBindError. A volatile cancelled flag stops both entry points, and
 * cancel also cancels the pending bind callback.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseBindMobileTask extends BaseAccountTask implements BindTaskListener {

    public String accessToken;
    public String netType;

    public String extraString;
    public int extraInt;
    public Map extraParams;

    public Context context;

    public BindMobileCallback bindCallback;

    public AccountApi accountApi;

    /**
     * 任务取消标记
     */
    public volatile boolean cancelled;

    public BaseBindMobileTask(Context context) {
        // Only the application context is kept, so the task holds no reference to the caller's
        // context, such as an Activity.
        this.context = context.getApplicationContext();
        accountApi = AccountApiFactory.createBDAccountApi(this.context);
        cancelled = false;
        extraString = "";
        extraInt = 0;
    }

    /**
     * 设置一键绑定请求的额外参数
     */
    public void setExtraParams(String urlString, int requestType, Map params) {
        // Must be called before onSuccess to take effect, because onSuccess reads these fields
        // when it sends the request; until then the string is empty, the int is 0 and the map is
        // null.
        extraString = urlString;
        extraInt = requestType;
        extraParams = params;
    }

    /**
     * task渠道登录返回数据
     *
     * @param data 回调数据
     */
    @Override
    public final void onSuccess(Bundle data) {
        if (cancelled) return;

        storeBundleFields(data);

        //进行一键登录绑定
        bindCallback = new BindMobileCallback() {

            @Override
            public void onSuccess(final ApiResponse<BindMobileResult> d) {
                onBindSuccess(d);
            }

            @Override
            public void onError(final ApiResponse<BindMobileResult> d, final int errorCode) {
                onBindError(getBindErrorResponse(d, netType));
            }
        };

        accountApi.oneBindMobile(accessToken, netType, extraString, extraInt, extraParams, bindCallback);
    }


    @Override
    public final void onError(AuthError error) {
        if (cancelled) return;

        handleError(error);
        onBindError(error);
    }

    /**
     * 取消登录任务
     */
    public void cancel() {
        cancelled = true;
        if (bindCallback != null) {
            bindCallback.cancel();
        }
    }

    private void storeBundleFields(Bundle bundle) {
        accessToken = bundle.getString("access_token");
        netType = bundle.getString("net_type");
    }

    @Override
    public JSONObject onSendEvent() {
        return null;
    }
}
