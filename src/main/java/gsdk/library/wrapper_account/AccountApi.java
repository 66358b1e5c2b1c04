package gsdk.library.wrapper_account;

import android.content.Context;

import java.util.Map;

/** The passport's session calls: logout and the platform (SSO) login and bind. */
public interface AccountApi {
    void logout(String scene, Map<String, String> extra, ApiCallback2<SessionKeyResponse> callback);

    void ssoWithAccessTokenLogin(Context context, String platform, String accessToken, long expireIn,
                                 Map<String, String> extra, ApiCallback<ProfileResponse> callback);

    void ssoWithAccessTokenBind(Context context, String platform, String accessToken, long expireIn,
                                Map<String, String> extra, ApiCallback<ProfileResponse> callback);
}
