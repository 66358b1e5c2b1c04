/*
 * Bridges a platform's sign-in to the passport login. A success bundle goes to the factory
 * registered under delegateKey. A platform failure becomes a failed ProfileResponse passed to
 * onLoginError. LoginHandlerFactory maps a passport ApiCallback answer onto onLoginSuccess or
 * onLoginError.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Bundle;

/** Logs in to the passport with a platform's sign-in answer (SSO); the outcome goes to onLogin*. */
public abstract class LoginHandler extends AccountHandlerBase implements AuthCallback {

    public LoginHandler(Context context, String platformId, String platformName) {
        super(context, platformId, platformName);
    }

    public abstract void onLoginSuccess(ProfileResponse response);

    public abstract void onLoginError(ProfileResponse response);

    @Override
    public void onSuccess(Bundle bundle) {
        AccountHandler.AccountHandlerFactory factory = delegateMap.get(delegateKey);
        // A missing factory is turned into an error with code -1, so the caller still gets
        // onLoginError.
        if (factory == null) {
            onError(new AuthError(-1, "no passport login for " + delegateKey));
            return;
        }
        factory.createLogin(this).login(bundle);
    }

    @Override
    public void onError(AuthError error) {
        // The platform's string code is made numeric by parse, and the plain and detail fields get
        // the same code and message.
        ProfileResponse response = new ProfileResponse(false, 10025);
        response.error = parse(error.platformErrorCode);
        response.errorMsg = error.platformErrorMsg;
        response.mDetailErrorCode = response.error;
        response.mDetailErrorMsg = error.platformErrorMsg;
        onLoginError(response);
    }

    /**
     * A null or non-numeric code gives -1. For example, "401" gives 401 and "abc" gives -1.
     */
    static int parse(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public class LoginHandlerFactory extends ApiCallback<ProfileResponse> {
        @Override
        public void onSuccess(ProfileResponse response) {
            onLoginSuccess(response);
        }

        @Override
        public void onError(ProfileResponse response, int errorCode) {
            onLoginError(response);
        }
    }
}
