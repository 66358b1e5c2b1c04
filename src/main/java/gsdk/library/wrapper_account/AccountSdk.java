package gsdk.library.wrapper_account;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The risk verification (captcha) SDK's entry. Its verify dialog is a plain stand-in of the
 * captcha service (the service is not rebuilt): it poses the configured challenge, and the user
 * passes it (code 0) or closes it (code 2, a verify failure).
 */
public class AccountSdk {
    private static final AccountSdk INSTANCE = new AccountSdk();
    private SdkConfig2 config;

    public static AccountSdk getInstance() {
        return INSTANCE;
    }

    public AccountSdk init(SdkConfig2 config) {
        this.config = config;
        return this;
    }

    public SdkConfig2 getConfig() {
        return config;
    }

    /** Shows the verify dialog of type (2: the risk challenge of the config) on activity. */
    public void showVerifyDialog(Activity activity, int type, final VerifyCallback callback) {
        final JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("challenge_code", config.getChallengeCode());
        } catch (JSONException ignored) {
            // the two values always fit
        }
        new AlertDialog.Builder(activity)
                .setTitle("Verify")
                .setMessage("Challenge " + config.getChallengeCode())
                .setPositiveButton("Verify", (dialog, which) -> callback.onSuccess(0, json))
                .setNegativeButton("Close", (dialog, which) -> callback.onFail(2, json))
                .setOnCancelListener(dialog -> callback.onFail(2, json))
                .show();
    }
}
