package gsdk.library.wrapper_account;

/** The user that a carrier one-click login logged in. */
public class QuickLoginResponse extends ProfileResponse {
    public QuickLoginResponse(boolean success, int api) {
        super(success, api);
    }
}
