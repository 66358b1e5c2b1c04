package gsdk.library.tt_sdk_account_impl;

/**
 * Before the login screens log another account in, the logged-in one is logged out here: the store
 * and the SDK's headers forget it (the account stays kept).
 */
public class LogoutHelper {
    public interface LogoutCallback {
        void logoutSuccess();

        void logoutFailed();
    }

    public static void judgeLogout(LogoutCallback callback) {
        if (AuthAccountManager.getInstance().getTTUserInfo() != null) {
            AuthAccountManager.getInstance().setTTUserInfo(null);
            new AccountResponseHelper().updateHeaders(null);
        }
        callback.logoutSuccess();
    }
}
