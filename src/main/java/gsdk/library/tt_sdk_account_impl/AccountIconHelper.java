package gsdk.library.tt_sdk_account_impl;

/** The login platforms by user type. */
public class AccountIconHelper {
    /** The platform name of a user type, "" for an unknown one. */
    public static String getPlatformNameByUserType(int userType) {
        switch (userType) {
            case 1:
                return "guest";
            case 2:
                return "phone";
            case 3:
                return "toutiao";
            case 4:
                return "aweme";
            case 5:
                return "google";
            case 6:
                return "facebook";
            case 7:
                return "twitter";
            case 8:
                return "line";
            case 9:
                return "kakao";
            case 10:
                return "vk";
            case 13:
                return "huoshan";
            case 14:
                return "xigua";
            case 15:
                return "tiktok";
            case 16:
                return "taptap";
            case 17:
                return "email";
            case 99:
                return "quote";
            case 100:
                return "account_code";
            default:
                return "";
        }
    }

    /** The user type of a platform. */
    public static int getUserType(AccountPlatform platform) {
        switch (platform) {
            case Google:
                return 5;
            case Facebook:
                return 6;
            case Twitter:
                return 7;
            case Line:
                return 8;
            case Kakao:
                return 9;
            case Vk:
                return 10;
            case Tiktok:
                return 15;
            default:
                return 17;
        }
    }

    /** The platform of a user type, null for a type no platform signs in. */
    public static AccountPlatform getPlatformByUserType(int userType) {
        for (AccountPlatform platform : AccountPlatform.values()) {
            if (getUserType(platform) == userType) {
                return platform;
            }
        }
        return null;
    }
}
