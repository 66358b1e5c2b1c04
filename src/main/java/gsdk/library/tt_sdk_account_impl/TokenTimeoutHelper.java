package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;

/** A kept account whose token ended: its platform signs the user in again. */
public class TokenTimeoutHelper {
    public static void tokenTimeoutAuthLogin(Activity activity, int userType) {
        AccountLoginUtils.thirdAuthLogin(activity, userType, false);
    }
}
