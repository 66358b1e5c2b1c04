/*
 * Starts LINE sign-in from an Activity, returning the handler that must receive that Activity's
 * onActivityResult.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;

/** LINE's sign-in. */
public interface LineAuthApi {
    LineAuthResultHandler authorize(Activity activity, AuthCallback callback);

    interface LineAuthResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
