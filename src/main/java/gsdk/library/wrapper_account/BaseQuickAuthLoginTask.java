/*
 * Performs a one-tap login once the channel has returned an access token and network type:
 * onSuccess stores both and calls quickAuthlogin, routing the reply to onLoginSuccess or, after
 * conversion with the network type, to onLoginError. A channel error is passed to handleError and
 * then onLoginError. Both entry points are final and return at once when the volatile cancelled
 * flag is set, which cancel raises before cancelling any pending login callback.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class BaseQuickAuthLoginTask extends BaseAccountTask implements QuickAuthTaskListener {

    public String accessToken;
    public String netType;

    public QuickLoginCallback loginCallback;

    public Context context;

    public AccountApi accountApi;

    /**
     * 任务取消标记
     */
    public volatile boolean cancelled;

    public BaseQuickAuthLoginTask(Context context) {
        this.context = context.getApplicationContext();
        accountApi = AccountApiFactory.createBDAccountApi(this.context);
        cancelled = false;
    }

    /**
     * task渠道登录返回数据（accessToken & net_type）
     *
     * @param data 回调数据
     */
    @Override
    public final void onSuccess(Bundle data) {
        if (cancelled) return;

        storeBundleFields(data);

        //一键登录请求
        loginCallback = new QuickLoginCallback() {

            @Override
            public void onSuccess(final QuickLoginResponse d) {
                onLoginSuccess(d);
            }

            @Override
            public void onError(final QuickLoginResponse d, final int errorCode) {
                onLoginError(getLoginErrorResponse(d, netType));
            }
        };

        accountApi.quickAuthlogin(accessToken, netType, null, loginCallback);
    }


    @Override
    public final void onError(AuthError error) {
        if (cancelled) return;

        handleError(error);
        onLoginError(error);
    }

    /**
     * 取消登录任务
     */
    public void cancel() {
        // The flag is volatile so a cancel from another thread is seen by the next onSuccess or
        // onError check; a reply to a request already sent is stopped only through
        // loginCallback.cancel().
        cancelled = true;
        if (loginCallback != null) {
            loginCallback.cancel();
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
