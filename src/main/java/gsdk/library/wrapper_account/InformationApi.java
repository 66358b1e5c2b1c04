package gsdk.library.wrapper_account;

import android.content.Context;

import java.util.Map;

public interface InformationApi {
    /** The passport user a platform account is bound to, without logging in. */
    void getOauthProfileByAccessToken(Context context, String platform, String accessToken, long expireIn,
                                      Map<String, String> extra, ApiCallback<ProfileResponse> callback);
}
