package gsdk.library.wrapper_account;

import android.content.Context;

import java.util.Map;

/** The passport's session calls: logout, the platform (SSO) login and bind, and the carrier's one-click ones. */
public interface AccountApi {
    void logout(String scene, Map<String, String> extra, ApiCallback2<SessionKeyResponse> callback);

    void ssoWithAccessTokenLogin(Context context, String platform, String accessToken, long expireIn,
                                 Map<String, String> extra, ApiCallback<ProfileResponse> callback);

    void ssoWithAccessTokenBind(Context context, String platform, String accessToken, long expireIn,
                                Map<String, String> extra, ApiCallback<ProfileResponse> callback);

    /** Logs in with a carrier's token; a mobile of no account is refused (no register). */
    void quickAuthLoginOnly(String token, String netType, Map<String, String> extra, QuickLoginCallback callback);

    /** Logs in with a carrier's token; a mobile of no account registers one. */
    void quickAuthlogin(String token, String netType, Map<String, String> extra, QuickLoginCallback callback);

    /** Binds the carrier's mobile to the logged-in user; url the bind path (empty: v1), type the request's. */
    void oneBindMobile(String token, String netType, String url, int type, Map<String, String> extra,
                       BindMobileCallback callback);

    /** Moves the carrier's mobile, bound to the account that bindKey names, to the logged-in user. */
    void oneForceBindLogin(String token, String netType, String bindKey, int bindType, ForceBindCallback callback);
}
