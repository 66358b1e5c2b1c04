package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bytedance.ttgame.module.account.impl.R;

import java.util.ArrayList;
import java.util.List;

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

    /** The icon of an account of this user type: its platform's, the guest's, else the game's logo. */
    public static Drawable getIconIdByUserType(Context context, int userType) {
        AccountPlatform platform = getPlatformByUserType(userType);
        int icon = userType == 1 ? R.drawable.icon_guest : R.drawable.logo;
        for (LoginPlatform loginPlatform : LoginPlatform.values()) {
            if (platform != null && loginPlatform.getPlatform() == platform) {
                icon = loginPlatform.getIcon();
            }
        }
        return context.getResources().getDrawable(icon, null);
    }

    /** The login buttons of these platform names (the channel config's order), the unknown ones left out. */
    public static List<LoginPlatform> getLoginTypes(List<String> names) {
        List<LoginPlatform> list = new ArrayList<>();
        if (names == null) {
            return list;
        }
        for (String name : names) {
            for (LoginPlatform loginPlatform : LoginPlatform.values()) {
                if (loginPlatform.getPlatform() != null && loginPlatform.getPlatform().getPlatformName().equalsIgnoreCase(name)) {
                    list.add(loginPlatform);
                }
            }
        }
        return list;
    }
}
