/*
 * Starts Kakao sign-in from an Activity and returns the handler that must get that Activity's
 * onActivityResult.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;

/** Kakao's sign-in. */
public interface KakaoLoginApi {
    AuthResultHandler authorize(Activity activity, AuthCallback callback);

    void onDestroy();

    interface AuthResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
