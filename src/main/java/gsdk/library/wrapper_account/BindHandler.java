/*
 * Turns a platform sign-in result into a passport bind: on success it looks up the factory
 * registered for delegateKey and hands the bundle to the bind object that factory creates.
 * Platform errors skip the passport and go straight to onBindError, and BindHandlerFactory routes
 * a passport ProfileResponse answer to onBindSuccess or onBindError.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Bundle;

/** Binds a platform's signed-in account to the passport user (SSO bind); the outcome goes to onBind*. */
public abstract class BindHandler extends AccountHandlerBase implements AuthCallback {

    public BindHandler(Context context, String platformId, String platformName) {
        super(context, platformId, platformName);
    }

    public abstract void onBindSuccess(ProfileResponse response);

    public abstract void onBindError(ProfileResponse response);

    @Override
    public void onSuccess(Bundle bundle) {
        AccountHandler.AccountHandlerFactory factory = delegateMap.get(delegateKey);
        if (factory == null) {
            // A missing factory becomes an ordinary error with code -1, reported through onError
            // like a platform failure.
            onError(new AuthError(-1, "no passport bind for " + delegateKey));
            return;
        }
        factory.createBind(this).bindAccount(bundle);
    }

    @Override
    public void onError(AuthError error) {
        ProfileResponse response = new ProfileResponse(false, 10026);
        response.error = LoginHandler.parse(error.platformErrorCode);
        response.errorMsg = error.platformErrorMsg;
        onBindError(response);
    }

    public class BindHandlerFactory extends ApiCallback<ProfileResponse> {
        @Override
        public void onSuccess(ProfileResponse response) {
            onBindSuccess(response);
        }

        @Override
        public void onError(ProfileResponse response, int errorCode) {
            onBindError(response);
        }
    }
}
