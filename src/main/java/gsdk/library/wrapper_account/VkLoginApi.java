/*
 * Starts VK sign-in from an Activity, either without permissions or with the listed ones; the
 * returned handler must receive that Activity's onActivityResult.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/** VK's sign-in. */
public interface VkLoginApi {
    VkAuthResultHandler authorize(Activity activity, AuthCallback callback);

    VkAuthResultHandler authorize(Activity activity, List<VkPermission> permissions, AuthCallback callback);

    interface VkAuthResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
