package gsdk.library.wrapper_account;

import android.app.Activity;

/**
 * The risk verification (captcha) SDK's entry: its settings are fetched at init, and its verify
 * dialog (AgeConfirmDialog) is a plain stand-in of the captcha service's page.
 */
public class AccountSdk {
    private static final AccountSdk INSTANCE = new AccountSdk();
    private SdkConfig2 config;
    private JsCallBridge jsCallBridge;

    public static AccountSdk getInstance() {
        return INSTANCE;
    }

    public AccountSdk init(SdkConfig2 config) {
        long start = System.currentTimeMillis();
        this.config = config;
        new SettingsFacade().init(config.getContext());
        VerifyEventReporter.statisticSdkInit(System.currentTimeMillis() - start);
        return this;
    }

    public SdkConfig2 getConfig() {
        return config;
    }

    /** The bridge of the verify page on screen; the stand-in dialog has no page. */
    public JsCallBridge getJsCallBridge() {
        return jsCallBridge;
    }

    /** Shows the verify dialog of type (2: the risk challenge of the config) on activity. */
    public void showVerifyDialog(Activity activity, int type, VerifyCallback callback) {
        VerifyEventReporter.verifyStart();
        VerifyEventReporter.statisticDialogPop(type);
        new AgeConfirmDialog(activity, config.getChallengeCode(), callback).show();
    }
}
