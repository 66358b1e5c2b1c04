/*
 * Runs a Twitter login through a TwitterAuthClient and reports the session's token, secret, user
 * id and user name to an AuthCallback. authorize starts the login with a callback and returns a
 * TwitterResultHandler that holds the same client. The caller must pass the activity's
 * onActivityResult to that handler to complete the login. Both outcomes are also reported to
 * AuthEventMonitor.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterAuthenticator implements TwitterAuthApi {

    /**
     * Tag that identifies this provider in AuthEventMonitor reports.
     */
    public final static String providerName = "twitter";
    public TwitterAuthenticator(){

    }

    @Override
    public  TwitterAuthResultHandler authorize(
            Activity activity, final AuthCallback callback) {
        TwitterAuthClient client = new TwitterAuthClient();
        client.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // The user id is stored as a long under "id", and the token and secret are stored
                // under their own keys.
                String authToken = twitterSessionResult.data.getAuthToken().token;
                long uid = twitterSessionResult.data.getUserId();
                String uname = twitterSessionResult.data.getUserName();
                String authSecret = twitterSessionResult.data.getAuthToken().secret;
                Bundle result = new Bundle();
                result.putString("auth_token", authToken);
                result.putLong("id", uid);
                result.putString("user_name", uname);
                result.putString("secret", authSecret);
                AuthEventMonitor.onPlatformAuthEvent(providerName,1,null,null,false,null);
                callback.onSuccess(result);
            }

            @Override
            public void failure(TwitterException e) {
                // Failures are never flagged as cancellations here, because the fifth argument is
                // always false.
                AuthEventMonitor.onPlatformAuthEvent(providerName,0,null,e.getMessage(),false,null);
                callback.onError(new AuthError(e.getMessage()));
            }
        });
        // The handler must keep this same client, since the pending login and its callback belong
        // to it.
        return new TwitterResultHandler(client);
    }

    public static  class TwitterResultHandler implements TwitterAuthApi.TwitterAuthResultHandler{

        public TwitterAuthClient authClient;
        private TwitterResultHandler( TwitterAuthClient authClient){
            this.authClient = authClient;
        }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only results with the client's own request code are forwarded, and all others are
            // ignored.
            if (requestCode == authClient.getRequestCode()) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
