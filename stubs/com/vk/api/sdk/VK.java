// Stand-in for the VK SDK's entry (the sign-in service is not rebuilt): login opens the sign-in screen,
// where the device's VK user signs in (USER_ID), answering the token "vk.<user id>" that the stand-in
// servers accept; the screen's result without it is a cancelled login (1).
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.util.Collection;

public class VK {
    /** The VK user signed in on this device. */
    public static final int USER_ID = 40001;
    public static final String EXTRA_TOKEN = "vk_access_token";
    private static final int REQUEST_CODE = 282;

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(new Intent(activity, VKWebViewAuthActivity.class), REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (token == null) {
            callback.onLoginFailed(1);
        } else {
            callback.onLogin(new VKAccessToken(USER_ID, token, System.currentTimeMillis() / 1000));
        }
        return true;
    }
}
