/*
 * Sends the same SSO login, bind or profile request as the access-token handler, but reads only
 * access_token from the bundle and always sends an expiry of 0. Which operation runs depends on
 * the handler given to the constructor; the other two entry points find their handler null and do
 * nothing. Each request stores its callback so the matching cancel method can cancel it and then
 * release the handler. AccessTokenOnlyLoginFactory creates one instance per handler kind.
 */
package gsdk.library.wrapper_account;

import android.os.Bundle;

public class AccessTokenOnlyLogin extends AccountHandler {

    public String accessToken;
    public BindHandler.BindHandlerFactory bindCallback;
    public LoginHandler.LoginHandlerFactory loginCallback;
    public ProfileHandler.ProfileCallbackAdapter profileCallback;

    public AccessTokenOnlyLogin(LoginHandler loginHandler) {
        super(loginHandler);
    }

    public AccessTokenOnlyLogin(BindHandler bindHandler) {
        super(bindHandler);
    }

    public AccessTokenOnlyLogin(ProfileHandler profileHandler) {
        super(profileHandler);
    }

    /**
     * There is no fallback key: a bundle without access_token leaves accessToken null, and that
     * null is passed on to the api.
     */
    private void readTokenBundle(Bundle bundle) {
        accessToken = bundle.getString("access_token");
    }

    @Override
    public void login(Bundle bundle) {
        if (loginHandler != null) {
            readTokenBundle(bundle);
            loginCallback = loginHandler.new LoginHandlerFactory();
            // The expiry is fixed at 0L because this handler never reads one from the bundle.
            loginHandler.accountApi.ssoWithAccessTokenLogin(
                    loginHandler.context, loginHandler.delegateKey,
                    accessToken, 0L, null, loginCallback);
        }
    }

    @Override
    public void bindAccount(Bundle bundle) {
        if (bindHandler != null) {
            readTokenBundle(bundle);
            bindCallback = bindHandler.new BindHandlerFactory();
            bindHandler.accountApi.ssoWithAccessTokenBind(bindHandler.context, bindHandler.delegateKey,
                    accessToken, 0L, null, bindCallback);
        }
    }

    @Override
    public void fetchProfile(Bundle bundle) {
        if (profileHandler != null) {
            readTokenBundle(bundle);
            profileCallback = profileHandler.new ProfileCallbackAdapter();
            profileHandler.informationApi.getOauthProfileByAccessToken(profileHandler.context, profileHandler.delegateKey, accessToken,
                    0, null, profileCallback);
        }
    }

    @Override
    public void cancelLogin() {
        if (loginCallback != null) {
            loginCallback.cancel();
            loginCallback = null;
        }
        // Setting loginHandler to null after cancelling turns any later login call on this
        // instance into a no-op.
        loginHandler = null;
    }

    @Override
    public void cancelBind() {
        if (bindCallback != null) {
            bindCallback.cancel();
            bindCallback = null;
        }
        bindHandler = null;
    }

    @Override
    public void cancelProfile() {
        if (profileCallback != null) {
            profileCallback.cancel();
            profileCallback = null;
        }
        profileHandler = null;
    }

    /**
     * Holds no state; each create method returns a new handler bound only to the handler it is
     * given.
     */
    public static class AccessTokenOnlyLoginFactory implements AccountHandler.AccountHandlerFactory{

        @Override
        public AccountHandler createLogin(LoginHandler loginHandler) {
            return new AccessTokenOnlyLogin(loginHandler);
        }

        @Override
        public AccountHandler createBind(BindHandler bindHandler) {
            return new AccessTokenOnlyLogin(bindHandler);
        }

        @Override
        public AccountHandler createProfile(ProfileHandler profileHandler) {
            return new AccessTokenOnlyLogin(profileHandler);
        }
    }
}
