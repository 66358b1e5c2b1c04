/*
 * Runs a forced bind after a channel authorization: onSuccess reads the access token and network
 * type from the bundle and calls oneForceBindLogin with them, the bindKey given at construction
 * and FORCE_BIND_TYPE. The reply reaches onBindSuccess, or onBindError after conversion with the
 * network type; authorization errors go through handleError and then onBindError. cancel sets a
 * volatile flag that stops both entry points and cancels the pending callback.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseForceBindTask extends BaseAccountTask implements ForceBindTaskListener {
    public static final int FORCE_BIND_TYPE = 1;

    public String accessToken;
    public String netType;

    public Context context;

    public  ForceBindCallback bindCallback;

    /**
     * 强制绑定的key值
     */
    public String bindKey;

    public AccountApi accountApi;

    /**
     * 任务取消标记
     */
    public volatile boolean cancelled;

    public BaseForceBindTask(Context context,String bindKey) {
        this.context = context;
        accountApi = AccountApiFactory.createBDAccountApi(context);
        cancelled = false;
        this.bindKey = bindKey;
    }

    /**
     * task渠道登录返回数据
     *
     * @param data 回调数据
     */
    @Override
    public void onSuccess(Bundle data) {
        if (cancelled) return;

        storeBundleFields(data);

        //进行一键登录绑定
        bindCallback = new ForceBindCallback() {
            @Override
            public void onSuccess(ApiResponse<ForceBindResult> d) {
                onBindSuccess(d);
            }

            @Override
            public void onError(ApiResponse<ForceBindResult> d, int errorCode) {
                onBindError(getForceBindErrorResponse(d, netType));
            }
        };

        //发送绑定请求.
        accountApi.oneForceBindLogin(accessToken, netType, bindKey, FORCE_BIND_TYPE, bindCallback);
    }


    @Override
    public void onError(AuthError error) {
        if (cancelled) return;

        handleError(error);
        onBindError(error);
    }

    /**
     * 取消登录任务
     */
    public void cancel() {
        // If cancel runs before onSuccess, bindCallback is still null, so only the flag is set and
        // onSuccess later returns at once without sending a request.
        cancelled = true;
        if (bindCallback != null) {
            bindCallback.cancel();
        }
    }

    private void storeBundleFields(Bundle bundle) {
        accessToken = bundle.getString("access_token");
        netType = bundle.getString("net_type");
    }

}
