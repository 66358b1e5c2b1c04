/*
 * Runs a one-shot activity whose behaviour comes from static callbacks. onCreate can switch to
 * full screen, then passes the intent's serializable extra to the result callback and the activity
 * itself to the permission callback. The first activity result or permission result is forwarded,
 * and the activity then finishes. All instances share the statics.
 */
package com.bytedance.ttgame.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gsdk.library.tt_sdk_pay_impl.EmptyActivityLauncher;

import java.io.Serializable;

import timber.log.Timber;

public class EmptyActivity extends Activity {

    /**
     * Read only in onCreate, so it must be set before the activity is started.
     */
    public static boolean sFullScreen;

    public static final String CUSTOM_DATA_KEY = "custom_data";

    public static EmptyActivityLauncher.ActivityResultCallback2 sActivityCallback;
    public static EmptyActivityLauncher.ActivityPermissionCallback sPermissionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag("jdoe").d("onCreate: ");

        // Runs right after super.onCreate and before any content is added, as requestWindowFeature
        // requires.
        if (sFullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Null when the launching intent has no extra under CUSTOM_DATA_KEY; it is passed on
        // unchanged.
        Serializable customData = getIntent().getSerializableExtra(CUSTOM_DATA_KEY);
        if (sActivityCallback != null) {
            sActivityCallback.onCreate(this, customData);
        }
        if (sPermissionCallback != null) {
            sPermissionCallback.onResume(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.tag("jdoe").d("onDestroy: ");
        // Clearing the statics once the activity finishes releases its callbacks and keeps them
        // from being picked up by the next launch; an instance recreated in its place (a
        // configuration change) still needs them for the result it waits for.
        if (isFinishing()) {
            sActivityCallback = null;
            sPermissionCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Assumes sPermissionCallback is still set; it is cleared only when a finishing instance
        // is destroyed. The finish() call after it ends the launch, so each launch handles one
        // permission result.
        sPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag("jdoe").d("onActivityResult: ");
        // Works the same way for activity results: sActivityCallback must be non-null here, and
        // the activity finishes right after forwarding.
        sActivityCallback.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
