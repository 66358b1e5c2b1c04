package gsdk.library.tt_sdk_account_impl;

/**
 * The callbacks AuthAccountManager answers a platform sign-in with: the login platforms' own
 * (LoginPlatform.AuthorizeCallback); AuthorizeCallback2 takes the passport's user as it is, with no
 * login at the account server.
 */
public final class AuthorizeCallbacks {
    private AuthorizeCallbacks() {
    }

    public interface AuthorizeCallback extends LoginPlatform.AuthorizeCallback {
    }

    public interface AuthorizeCallback2 extends AuthorizeCallback, LoginPlatform.AuthorizeCallback2 {
    }
}
