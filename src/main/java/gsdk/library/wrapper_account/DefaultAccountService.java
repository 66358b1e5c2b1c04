package gsdk.library.wrapper_account;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** The app's (appId's) Google account on the device, through Google sign-in's client. */
public class DefaultAccountService implements AccountService {
    private final Context context;

    public DefaultAccountService(Context context, String appId) {
        this.context = context;
    }

    /** Signs the device's Google account out of the app, so that the next Google sign-in asks afresh. */
    @Override
    public void googleSignOut() {
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
