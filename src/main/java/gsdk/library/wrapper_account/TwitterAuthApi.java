/*
 * Starts Twitter sign-in from an Activity, returning the handler that must receive that Activity's
 * onActivityResult.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;

/** Twitter's sign-in. */
public interface TwitterAuthApi {
    TwitterAuthResultHandler authorize(Activity activity, AuthCallback callback);

    interface TwitterAuthResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
