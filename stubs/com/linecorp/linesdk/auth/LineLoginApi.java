// Stand-in for the LINE SDK's LineLoginApi (the sign-in service is not rebuilt): the login intent
// opens the sign-in screen, where the device's LINE user signs in (USER_ID), answering the token
// "line.<user id>" that the stand-in servers accept; the result read from an intent without it is a
// cancelled login.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

public class LineLoginApi {
    /** The LINE user signed in on this device. */
    public static final String USER_ID = "30001";
    public static final String EXTRA_TOKEN = "line_access_token";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class).setAction("com.linecorp.linesdk.LOGIN")
                .putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String token = intent == null ? null : intent.getStringExtra(EXTRA_TOKEN);
        if (token == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("cancelled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(new LineAccessToken(token)), null);
    }
}
