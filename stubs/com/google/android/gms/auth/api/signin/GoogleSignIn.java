// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin; the sign-in service is not rebuilt):
// the client's sign-in Intent opens SignInHubActivity, where the device's Google user signs in; the
// account is read back from the Intent that screen answers with, and stays the app's signed-in account
// until the client signs it out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The status of a sign-in the user closed. */
    public static final int SIGN_IN_CANCELLED = 12501;

    /** The app's signed-in account, null after a sign-out; the sign-outs so far (tests read them). */
    static GoogleSignInAccount signedIn;
    static int signOuts;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static int signOuts() {
        return signOuts;
    }

    /** The account the sign-in screen answered with; without one, the user closed it. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ID_TOKEN)) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        signedIn = new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN));
        return new Task<>(signedIn, null);
    }
}
