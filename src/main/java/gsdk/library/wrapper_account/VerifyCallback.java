package gsdk.library.wrapper_account;

import org.json.JSONObject;

/** The outcome of a risk verification (captcha): its code and the data it gives. */
public interface VerifyCallback {
    void onSuccess(int code, JSONObject json);

    void onFail(int code, JSONObject json);
}
