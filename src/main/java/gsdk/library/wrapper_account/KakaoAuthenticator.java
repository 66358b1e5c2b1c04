/*
 * Signs in through the Kakao session and reports the access token and its expiry value to an
 * AuthCallback. authorize first detaches the previous static session callback and closes an open
 * session. It then attaches a new callback and opens the session. Once the session opens, the
 * callback requests token info from AuthService before it reports. The returned KakaoResultHandler
 * forwards activity results to the current session, and onDestroy detaches the callback and closes
 * the session. Every failure after the session opens goes through reportError.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;

import android.os.Bundle;

/**
 * Wraps the Kakao session login. Only one session callback is kept at a time (static: each login
 * builds a new authenticator, and the session is the SDK's one).
 */
public class KakaoAuthenticator implements KakaoLoginApi {

    public Context context;
    public static ISessionCallback sessionCallback;

    public KakaoAuthenticator(Context context){
        this.context = context;
        init();
    }

    /**
     * The adapter check keeps KakaoSDK.init from running again when later authenticators are
     * constructed.
     */
    public void init(){
        if (KakaoSDK.getAdapter() == null){
            KakaoSDK.init(new KakaoSdkAdapter(context));
        }
    }

    @Override
    public KakaoLoginApi.AuthResultHandler authorize(Activity activity, final AuthCallback callback){
        Session session = Session.getCurrentSession();
        if (session != null) {
            if (sessionCallback != null){
                session.removeCallback(sessionCallback);
                sessionCallback = null;
            }

            // Closing an open session makes every authorize start a new login instead of reusing
            // the existing one.
            if (session.isOpened()) {
                Session.getCurrentSession().close();
            }
        }

        sessionCallback = new ISessionCallback() {
            @Override
            public void onSessionOpened() {
                final Session session = Session.getCurrentSession();

                if (session != null) {
                    // The login is reported only after this token-info request succeeds. The
                    // session-closed, not-signed-up and failure answers, including the UI-thread
                    // variant, all become errors.
                    AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {
                        @Override
                        public void onSessionClosed(ErrorResult errorResult) {
                            reportError(callback,errorResult);
                        }

                        @Override
                        public void onNotSignedUp() {
                            reportError(callback,null);
                        }

                        @Override
                        public void onFailure(ErrorResult errorResult) {
                            reportError(callback,errorResult);
                        }

                        @Override
                        public void onSuccess(AccessTokenInfoResponse result) {
                            // The token comes from the session, while the expiry comes from the
                            // token-info response. No user id is included, unlike the Facebook
                            // bundle.
                            String accessToken = session.getTokenInfo().getAccessToken();
                            long expiresInMills = result.getExpiresInMillis();
                            Bundle bundle = new Bundle();
                            bundle.putString("access_token",accessToken);
                            bundle.putLong("expires_in",expiresInMills);
                            if (callback != null){
                                callback.onSuccess(bundle);
                            }
                        }

                        @Override
                        public void onFailureForUiThread(ErrorResult errorResult) {
                            reportError(callback,errorResult);
                        }
                    });
                }
            }

            @Override
            public void onSessionOpenFailed(KakaoException e) {
                if (callback != null){
                    callback.onError(new AuthError(e.getMessage()));
                }
            }
        };

        // With no current session nothing is started and the callback is never called, yet a
        // handler is still returned.
        if (Session.getCurrentSession() != null) {
            Session.getCurrentSession().addCallback(sessionCallback);
            Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, activity);
        }

        return new KakaoResultHandler();
    }

    /**
     * Only onNotSignedUp passes a null ErrorResult, so it alone produces the fixed code "-1".
     * Other errors keep Kakao's code and message.
     */
    private void reportError(AuthCallback callback,ErrorResult errorResult){
        AuthError error = null;
        if (errorResult != null){
            error = new AuthError(errorResult.getErrorCode(),errorResult.getErrorMessage());
        }else {
            error = new AuthError("-1","not sigin up");
        }
        if (callback != null){
            callback.onError(error);
        }
    }

    @Override
    public void onDestroy(){
        if (sessionCallback != null && Session.getCurrentSession() != null) {
            Session.getCurrentSession().removeCallback(sessionCallback);
            Session.getCurrentSession().close();
            sessionCallback = null;
        }
    }

    public static class KakaoResultHandler implements KakaoLoginApi.AuthResultHandler{

        private KakaoResultHandler(){

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every request code is handed to the session, which decides whether the result
            // belongs to it.
            if (Session.getCurrentSession() != null) {
                Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
