package gsdk.library.wrapper_account;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The risk verification's dialog, a plain stand-in of the captcha service's page (the service is
 * not rebuilt): it poses the configured challenge, and the user passes it (code 0) or closes it
 * (code 2, a verify failure). Messages to and from a page use the bridge's format
 * ({__msg_type, __callback_id, func, __params: {code, data}}).
 */
public class AgeConfirmDialog extends Dialog implements DialogCallback {
    public String callbackId;

    public AgeConfirmDialog(Activity activity, int challengeCode, VerifyCallback callback) {
        super(activity);
        final JSONObject result = new JSONObject();
        try {
            result.put("challenge_code", challengeCode);
        } catch (JSONException ignored) {
            // an int always fits
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("Verify (challenge " + challengeCode + ")");
        Button verify = new Button(activity);
        verify.setText("Verify");
        verify.setOnClickListener(v -> {
            dismiss();
            VerifyEventReporter.statisticVerifyResult(0, "verify", challengeCode);
            callback.onSuccess(0, result);
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> {
            VerifyEventReporter.statisticFeedbackCloseByReason(VerifyEventReporter.DIALOG_CLOSE_FB_CLOSE);
            callback.onFail(2, result);
        });
        layout.addView(text);
        layout.addView(verify);
        layout.addView(close);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onSetDialogSize(int width, int height) {
        if (getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }

    /** The answer to a page's call of dialog, with code and data. */
    public static JSONObject parseNativeResponse(int code, String msgType, JSONObject data, AgeConfirmDialog dialog)
            throws JSONException {
        JSONObject message = new JSONObject();
        message.put("__msg_type", msgType);
        message.put("__callback_id", dialog == null ? null : dialog.callbackId);
        message.put("__params", params(code, data));
        return message;
    }

    /** A call of the page's function func, as script text for the bridge. */
    public static String parseNativeCallJs(int code, String func, String msgType, JSONObject data, String eventId) {
        try {
            JSONObject message = new JSONObject();
            message.put("__msg_type", msgType);
            message.put("func", func);
            message.put("__event_id", eventId);
            message.put("__params", params(code, data));
            return message.toString();
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return null;
        }
    }

    /** The events of a getData answer (its data's data), null when it holds none. */
    public static JSONArray parseGetDataResponse(String response) {
        try {
            return new JSONObject(response).getJSONObject("__params").getJSONObject("data").getJSONArray("data");
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject params(int code, JSONObject data) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("data", data);
        return params;
    }
}
