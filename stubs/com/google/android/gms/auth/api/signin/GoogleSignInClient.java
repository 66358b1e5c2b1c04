// Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin): the Intent of its
// sign-in screen, and the sign-out of the app's signed-in account (printed for the host, counted for tests).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_ID_TOKEN_REQUESTED, options.idTokenRequested)
                .putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    /** The next sign-in asks the user afresh. */
    public Task<Void> signOut() {
        System.out.println("google sign-out" + (GoogleSignIn.signedIn == null ? "" : " " + SignInHubActivity.USER_ID));
        GoogleSignIn.signedIn = null;
        GoogleSignIn.signOuts++;
        return new Task<>(null, null);
    }
}
