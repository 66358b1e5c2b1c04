package gsdk.library.wrapper_account;

/** A carrier one-click login: the carrier's authorization, then the passport's login with it. */
public interface QuickLoginTaskListener extends AuthCallback {
    void onLoginSuccess(QuickLoginResponse response);

    void onLoginError(AuthError error);
}
