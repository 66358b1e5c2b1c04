/*
 * Completes a login after channel authorization by sending the bundle's access token and network
 * type to quickAuthLoginOnly, then reports the result through onLoginSuccess or onLoginError. A
 * channel failure goes to handleError and then onLoginError. cancel marks the task so onSuccess
 * and onError return early, and cancels any login callback already created.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseQuickLoginTask extends BaseAccountTask implements QuickLoginTaskListener {

    public String accessToken;
    public String netType;

    public QuickLoginCallback loginCallback;

    public Context context;

    public AccountApi accountApi;

    /**
     * 任务取消标记
     */
    public volatile boolean cancelled;

    public BaseQuickLoginTask(Context context) {
        this.context = context.getApplicationContext();
        accountApi = AccountApiFactory.createBDAccountApi(this.context);
        cancelled = false;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        // Checked before the fields are stored, so a cancelled task neither overwrites accessToken
        // and netType nor sends a request.
        if (cancelled) return;

        storeBundleFields(bundle);

        //提交第三方授权登录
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

        accountApi.quickAuthLoginOnly(accessToken, netType, null, loginCallback);
    }

    @Override
    public final void onError(AuthError error) {
        if (cancelled) return;

        handleError(error);
        onLoginError(error);
    }

    public void cancel() {
        cancelled = true;
        if (loginCallback != null) {
            loginCallback.cancel();
        }
    }

    /**
     * getString returns null for a missing key, so a bundle without net_type leads to a null
     * netType in the request.
     */
    private void storeBundleFields(Bundle bundle) {
        accessToken = bundle.getString("access_token");
        netType = bundle.getString("net_type");
    }
}
