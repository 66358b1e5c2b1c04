/*
 * Callers init once, then authorize a platform. The hosting Activity must forward its
 * onActivityResult here so that a sign-in screen's answer reaches the pending callback. onDestroy
 * drops whatever is still pending.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Signs in with a platform's SDK and logs that platform account in (AuthAccountManager). */
public interface AuthorizeService {
    void init(Context context);

    void authorize(Activity activity, AccountPlatform platform, LoginPlatform.AuthorizeCallback callback, String source);

    /**
     * checkBind is passed on to the account login; the shorter form passes false.
     */
    void authorize(Activity activity, AccountPlatform platform, LoginPlatform.AuthorizeCallback callback, String source, boolean checkBind);

    boolean isAppInstalledAndSupportAuthorization(Activity activity, AccountPlatform platform);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
