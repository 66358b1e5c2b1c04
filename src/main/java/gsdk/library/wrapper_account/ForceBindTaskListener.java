package gsdk.library.wrapper_account;

/** A carrier one-click force bind of a mobile bound to another account. */
public interface ForceBindTaskListener extends AuthCallback {
    void onBindSuccess(ApiResponse<ForceBindResult> response);

    void onBindError(AuthError error);
}
