/*
 * Runs a Facebook login with read or publish permissions and reports the outcome to an
 * AuthCallback. Each login creates its own CallbackManager, registers a callback on the shared
 * LoginManager, logs out any current token, and then starts the login. The caller must pass the
 * activity's onActivityResult to the returned handler so the manager can deliver the result.
 * Success yields a Bundle with the token, user id and expiry. Cancel and error yield an AuthError.
 * Every outcome is also reported to AuthEventMonitor.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;

// thin layer sdk wrapper here
public class FacebookAuthenticator implements FacebookLoginApi {
    /**
     * Tag that identifies this provider in every AuthEventMonitor report.
     */
    public static final String providerName = "facebook";
    public FacebookAuthenticator(){
    }

    @Override
    public FacebookLoginApi.AuthResultHandler loginWithReadPermissions(Activity activity, Collection<String> permissions, AuthCallback callback) {
        return loginWithPermissions(activity, permissions, callback, false);
    }

    @Override
    public FacebookLoginApi.AuthResultHandler loginWithPublishPermissions(Activity activity, Collection<String> permissions, AuthCallback callback) {
        return loginWithPermissions(activity, permissions, callback, true);
    }

    private FacebookLoginApi.AuthResultHandler loginWithPermissions(Activity activity, Collection<String> permissions, final AuthCallback callback, boolean isPublish) {

        // A fresh manager is made for each login. Only the FacebookResultHandler returned below
        // holds it, so activity results must reach that handler or the callback never fires.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String authToken = loginResult.getAccessToken().getToken();
                String uid = loginResult.getAccessToken().getUserId();
                // The stored value is the expiry instant from Date.getTime, in milliseconds since
                // the epoch, not a remaining duration.
                long expiredAt = loginResult.getAccessToken().getExpires().getTime();
                Bundle result = new Bundle();
                result.putString("access_token", authToken);
                result.putString("user_id", uid);
                result.putLong("expires_in", expiredAt);

                // The second argument is 1 on success and 0 on cancel or error. The fifth argument
                // is true only on cancel.
                AuthEventMonitor.onPlatformAuthEvent(providerName,1,null,null,false,null);
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                // AuthError(true) marks a user cancellation. LineAuthenticator uses the same
                // marker.
                AuthError logout_error = new AuthError(true);
                AuthEventMonitor.onPlatformAuthEvent(providerName,0,null,null,true,null);
                callback.onError(logout_error);
            }

            @Override
            public void onError(FacebookException it) {
                AuthError login_error = new AuthError(it.getMessage());
                AuthEventMonitor.onPlatformAuthEvent(providerName,0,null,it.getMessage(),false,null);
                callback.onError(login_error);
            }
        });

        // insurance logout before login
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        // isPublish picks the LoginManager entry point, so the same callback wiring serves both
        // public methods.
        if (isPublish) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }

        return new FacebookResultHandler(callbackManager);
    }

    public static class FacebookResultHandler implements FacebookLoginApi.AuthResultHandler{

        public CallbackManager callbackManager;
        private FacebookResultHandler(CallbackManager callbackManager){
            this.callbackManager = callbackManager;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards every request code unfiltered and leaves it to the CallbackManager to pick
            // the results it handles.
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }
}
