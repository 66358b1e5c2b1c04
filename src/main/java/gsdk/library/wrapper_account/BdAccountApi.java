package gsdk.library.wrapper_account;

import java.util.Map;

/** The passport's calls: e-mail accounts, switching, the visitor, plus those of its parents. */
public interface BdAccountApi extends AccountApi, PassportAccountApi {
    void loginWithEmail(String email, String password, String captcha, MobileLoginApiCallback callback);

    /** Sends a code to email; type 1 registers, 4 resets the password. */
    void emailSendCode(String email, String captcha, String password, int type, int emailLogicType, String nextUrl,
                       Map<String, String> extra, SendCodeApiCallback callback);

    void emailRegisterVerify(String email, String code, int type, Map<String, String> extra, String captcha,
                             RegisterApiCallback callback);

    void emailCheckCode(String email, String code, int type, String captcha, Map<String, String> extra,
                        CheckCodeApiCallback callback);

    void emailTicketResetPassword(String password, String ticket, String captcha, Map<String, String> extra,
                                  TicketResetPasswordCallback callback);

    void switchAuth(String userId, SwitchAuthCallback callback);

    void checkVisitorUpgrade(Map<String, String> visitorInfo, ApiCallback<VisitorUpgradeResponse> callback);

    /** Logs in as this device's passport account (made on first use). */
    void userDeviceLogin(AsyncTask2 callback);

    /** Closes the logged-in passport account; alwaysSuccess asks the server to close it without checks. */
    void cancelDo(boolean alwaysSuccess, ResponseCallback callback);
}
