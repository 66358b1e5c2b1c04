// Stand-in for the Twitter kit's TwitterAuthClient (the sign-in service is not rebuilt): authorize
// answers, on the main thread, as the device's Twitter user who signs in would (USER_ID), with the
// token "twitter.<user id>" that the stand-in account server accepts.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** The Twitter user signed in on this device. */
    public static final long USER_ID = 20001L;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = new TwitterSession(new TwitterAuthToken("twitter." + USER_ID, "secret." + USER_ID),
                USER_ID, "player" + USER_ID);
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(session)));
    }

    public int getRequestCode() {
        return 140;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
