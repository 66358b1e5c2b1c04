package gsdk.library.tt_sdk_account_impl;

/** The bind way the events name: a phone account by password or by code, else the platform's name. */
public class BindWayUtils {
    public static String getBindWayByUserType(int userType, boolean isPwdLogin) {
        if (userType == 2) {
            return isPwdLogin ? "phone_password" : "phone_code";
        }
        return AccountIconHelper.getPlatformNameByUserType(userType);
    }
}
