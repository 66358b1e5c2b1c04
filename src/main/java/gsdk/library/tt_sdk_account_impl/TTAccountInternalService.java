package gsdk.library.tt_sdk_account_impl;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.account.api.ITTAccountInternalApi;

/** The account set-up the activation-code screen asks for. */
public class TTAccountInternalService implements ITTAccountInternalApi {
    @Override
    public void initSpManager(Context context) {
        SpManager.initSpManager(context);
    }

    @Override
    public void initAuthService(Context context) {
        AuthorizeServiceProvider.provideAuthorizeService().init(context);
    }

    @Override
    public void initPlatformDebug(Context context) {
        // No platform of this build has a debug switch.
    }
}
