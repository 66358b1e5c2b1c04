/*
 * Base for payment requests that must run for the currently signed-in user. Subclasses supply a
 * request name and an error code, and checkUser compares the task's user id with the pay service's
 * current user before each request.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.text.TextUtils;

import com.bytedance.android.pipopay.PipoPay;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AccountCheckTask {

    public String userId;

    public AccountCheckTask(String userId) {
        this.userId = userId;
    }

    public abstract String getRequestName();

    public abstract int getErrorCode();

    public final PayOutcome checkUser() {
        // The check happens only when b().m is true. An account_service event with the request
        // name and current user is sent first. Then an empty or mismatched id fails with
        // getErrorCode() and detail 2001; in every other case the result is success (0, 0).
        if (PipoPay.getPipoPayService().b().m) {
            String curUserId = PipoPay.getPipoPayService().b().k.a();
            JSONObject params = new JSONObject();
            try {
                params.put("doing", "request:" + this.getRequestName());
                params.put("cur_user", curUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PipoPay.getPipoPayService().b().h.a("account_service", params, null, null);
            if (TextUtils.isEmpty(this.userId) || TextUtils.isEmpty(curUserId) || !TextUtils.equals(this.userId, curUserId)) {
                return new PayOutcome(this.getErrorCode(), 2001,
                        "failed because user id is invalid , request.userId is " + this.userId + " cur userId is " + curUserId);
            }
        }
        return new PayOutcome(0, 0, "success");
    }

}
