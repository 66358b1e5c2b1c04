package gsdk.library.wrapper_account;

import org.json.JSONObject;

/** A carrier one-click mobile bind: the carrier's authorization, then the passport's bind with it. */
public interface BindTaskListener extends AuthCallback {
    void onBindSuccess(ApiResponse<BindMobileResult> response);

    void onBindError(AuthError error);

    JSONObject onSendEvent();
}
