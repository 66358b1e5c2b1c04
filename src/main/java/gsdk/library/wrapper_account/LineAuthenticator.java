/*
 * Starts a LINE login activity for the stored channel id and turns its result into an AuthCallback
 * outcome. authorize launches the login intent with REQUEST_CODE and returns a LineResultHandler
 * that holds the callback. The caller must pass the activity's onActivityResult to that handler.
 * Success yields only the access token, and cancel or any other code yields an AuthError.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineAuthenticator  implements LineAuthApi{

    public String channelId;

    public LineAuthenticator(String channelId){
        this.channelId = channelId;
    }

    /**
     * The fixed code 1 is what the handler matches, so another activity launched with code 1 would
     * be read as a LINE result.
     */
    public static final int REQUEST_CODE = 1;

    @Override
    public LineAuthApi.LineAuthResultHandler authorize(Activity activity, AuthCallback callback){
        Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId);
        activity.startActivityForResult(loginIntent, REQUEST_CODE);
        return new LineResultHandler(callback);
    }


    public static class LineResultHandler implements LineAuthApi.LineAuthResultHandler{

        public AuthCallback callback = null;
        private LineResultHandler(AuthCallback callback){
            this.callback = callback;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results with other request codes are ignored, and the callback is not called for
            // them.
            if (requestCode == REQUEST_CODE) {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        String autoToken = result.getLineCredential().getAccessToken().getAccessToken();
                        Bundle bundle = new Bundle();
                        bundle.putString("access_token",autoToken);
                        callback.onSuccess(bundle);
                        break;
                    case CANCEL:
                        callback.onError(new AuthError(true));
                        break;
                    default:
                        // Any response code other than SUCCESS or CANCEL reports the message from
                        // the result's error data.
                        callback.onError(new AuthError(result.getErrorData().getMessage()));
                }
            }
        }
    }

}
