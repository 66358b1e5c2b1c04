package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.module.im.model.TokenResponse;

/**
 * Gets a new IM token. The IM session's token is issued for the logged-in user it was started
 * with, so a refresh issues it again for that user.
 */
public class TokenRefresher {

    public interface RefreshCallback {
        void onResult(long uid, TokenResponse response);
    }

    public static void refresh(TokenRequest request, TokenCallback callback) {
        refresh(request.uid, (uid, response) -> callback.onToken(response.isSuccess() ? response.data.token : null));
    }

    public static void refresh(long uid, RefreshCallback callback) {
        TokenResponse response = new TokenResponse();
        if (uid > 0) {
            response.message = "success";
            response.data = new TokenResponse.Data();
            response.data.token = String.valueOf(uid);
        } else {
            response.message = "no user";
        }
        CommandRouter.getInstance().post(() -> callback.onResult(uid, response));
    }
}
