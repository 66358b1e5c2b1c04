package gsdk.library.wrapper_account;

/** The passport's answer to a carrier one-click login. */
public abstract class QuickLoginCallback extends ApiCallback<QuickLoginResponse> {
}
