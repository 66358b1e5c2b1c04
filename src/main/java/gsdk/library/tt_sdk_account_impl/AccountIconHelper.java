package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bytedance.ttgame.module.account.impl.R;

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

    /** The icon of a user type's platform; the guest's for the ways no platform signs in (phone, e-mail, codes). */
    public static Drawable getIconIdByUserType(Context context, int userType) {
        int icon;
        switch (userType) {
            case 5:
                icon = R.drawable.icon_gmail;
                break;
            case 6:
                icon = R.drawable.icon_facebook;
                break;
            case 7:
                icon = R.drawable.icon_twitter;
                break;
            case 8:
                icon = R.drawable.icon_line;
                break;
            case 9:
                icon = R.drawable.icon_kakao;
                break;
            case 10:
                icon = R.drawable.icon_vk;
                break;
            case 15:
                icon = R.drawable.icon_tiktok;
                break;
            default:
                icon = R.drawable.icon_guest;
        }
        return ContextCompat.getDrawable(context, icon);
    }
}
