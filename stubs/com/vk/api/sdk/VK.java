// Stand-in for the VK SDK's entry (the sign-in service is not rebuilt): login answers, through the
// activity result it is handed, as the device's VK user who signs in (USER_ID), with the token
// "vk.<user id>" that the stand-in servers accept; a login not asked for is a cancelled one (1).
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

public class VK {
    /** The VK user signed in on this device. */
    public static final int USER_ID = 40001;
    private static boolean loginAsked;

    public static void login(Activity activity, Collection<VKScope> scopes) {
        loginAsked = true;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (!loginAsked) {
            callback.onLoginFailed(1);
            return false;
        }
        loginAsked = false;
        callback.onLogin(new VKAccessToken(USER_ID, "vk." + USER_ID, System.currentTimeMillis() / 1000));
        return true;
    }
}
