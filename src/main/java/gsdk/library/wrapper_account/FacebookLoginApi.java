package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

/** Facebook's sign-in: a token with the permissions asked. */
public interface FacebookLoginApi {
    AuthResultHandler loginWithReadPermissions(Activity activity, Collection<String> permissions, AuthCallback callback);

    AuthResultHandler loginWithPublishPermissions(Activity activity, Collection<String> permissions, AuthCallback callback);

    /** Takes the sign-in screen's result from the Activity that opened it. */
    interface AuthResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
