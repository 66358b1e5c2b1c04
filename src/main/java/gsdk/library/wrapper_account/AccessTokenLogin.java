/*
 * Turns a bundle carrying an access token into an SSO login, account bind or profile fetch,
 * depending on which of the three handlers built the instance. Each of login, bindAccount and
 * fetchProfile reads the token and expiry from the bundle, creates a callback object from its
 * handler and calls the matching api with the handler's context and delegateKey. The matching
 * cancel method cancels that callback and drops the handler, so a later call of the same kind does
 * nothing. AccessTokenLoginFactory builds one instance per handler.
 */
package gsdk.library.wrapper_account;

import android.os.Bundle;

/**
 * Sso access_token登录处理类
 */
public class AccessTokenLogin extends AccountHandler {

    /**
     * Set from the bundle on each login, bind or profile call: its access_token, or Twitter's
     * auth_token; null when the bundle has neither.
     */
    public String accessToken;
    /**
     * Token lifetime taken from the bundle's expire_in; 0 when the key is absent.
     */
    public long expireIn;
    public BindHandler.BindHandlerFactory bindCallback;
    public LoginHandler.LoginHandlerFactory loginCallback;
    public ProfileHandler.ProfileCallbackAdapter profileCallback;

    public AccessTokenLogin(LoginHandler loginHandler) {
        super(loginHandler);
    }

    public AccessTokenLogin(BindHandler bindHandler) {
        super(bindHandler);
    }

    public AccessTokenLogin(ProfileHandler profileHandler) {
        super(profileHandler);
    }

    /**
     * Bundle.getString(key, default) returns the default when access_token is missing or null, so
     * a bundle holding only auth_token "x" gives accessToken "x" and expireIn 0.
     */
    private void readTokenBundle(Bundle bundle) {
        accessToken = bundle.getString("access_token", bundle.getString("auth_token"));
        expireIn = bundle.getLong("expire_in", 0);
    }

    @Override
    public void login(Bundle bundle) {
        // Only the handler passed to the constructor is non-null, so on an instance built for bind
        // or profile this call does nothing; the same guard makes it a no-op after cancelLogin.
        if (loginHandler != null) {
            readTokenBundle(bundle);
            // Kept in a field so that cancelLogin can cancel the request this call starts.
            loginCallback = loginHandler.new LoginHandlerFactory();
            loginHandler.accountApi.ssoWithAccessTokenLogin(loginHandler.context, loginHandler.delegateKey, accessToken,
                    expireIn, null, loginCallback);
        }
    }

    @Override
    public void bindAccount(Bundle bundle) {
        if (bindHandler != null) {
            readTokenBundle(bundle);
            bindCallback = bindHandler.new BindHandlerFactory();
            bindHandler.accountApi.ssoWithAccessTokenBind(bindHandler.context, bindHandler.delegateKey, accessToken,
                    expireIn, null, bindCallback);
        }
    }

    @Override
    public void fetchProfile(Bundle bundle) {
        if (profileHandler != null) {
            readTokenBundle(bundle);
            profileCallback = profileHandler.new ProfileCallbackAdapter();
            profileHandler.informationApi.getOauthProfileByAccessToken(profileHandler.context, profileHandler.delegateKey, accessToken,
                    expireIn, null, profileCallback);
        }
    }

    @Override
    public void cancelLogin() {
        if (loginCallback != null) {
            loginCallback.cancel();
            loginCallback = null;
        }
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

    public static class AccessTokenLoginFactory implements AccountHandler.AccountHandlerFactory {

        @Override
        public AccountHandler createLogin(LoginHandler loginHandler) {
            return new AccessTokenLogin(loginHandler);
        }

        @Override
        public AccountHandler createBind(BindHandler bindHandler) {
            return new AccessTokenLogin(bindHandler);
        }

        @Override
        public AccountHandler createProfile(ProfileHandler profileHandler) {
            return new AccessTokenLogin(profileHandler);
        }
    }

}
