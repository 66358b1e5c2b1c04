package gsdk.library.tt_sdk_account_impl;

/** The authorization flow's name for AccountIconHelper, with the way back from a login way's name. */
public class UserTypeUtils extends AccountIconHelper {
    /** The user type of a login way's name, 0 for an unknown one. */
    public static int getIntLoginWayByStringLoginWay(String loginWay) {
        if (loginWay == null || loginWay.isEmpty()) {
            return 0;
        }
        for (int userType = 1; userType <= 100; userType++) {
            if (getPlatformNameByUserType(userType).equals(loginWay)) {
                return userType;
            }
        }
        return 0;
    }
}
