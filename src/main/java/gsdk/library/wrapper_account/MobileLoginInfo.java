package gsdk.library.wrapper_account;

/** The passport user a login gave. */
public class MobileLoginInfo {
    public UserInfo2 userInfo;
}
