/*
 * Starts EmptyActivity from a caller's activity after recording whether the caller's theme is
 * fullscreen and storing one callback in a static field of EmptyActivity. The two launch methods
 * differ only in which static callback they set. Each launch overwrites the previous callback of
 * that kind, so only the latest caller's callback is held.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.bytedance.ttgame.module.pay.EmptyActivity;

public class EmptyActivityLauncher {

    public interface ActivityResultCallback2 {
        void onCreate(Activity activity, Object bundle);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface ActivityPermissionCallback {
        void onResume(Activity activity);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Check the current activity is full screen
     *
     * @return true if the activity is full screen
     */
    public static boolean checkFullscreen(Activity activity) {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{android.R.attr.windowFullscreen};
        // Reads windowFullscreen from the activity theme. The flag counts only when it resolves to
        // a boolean with nonzero data, so an unset or non-boolean attribute yields false; the
        // result is written to EmptyActivity.sFullScreen on both paths.
        TypedArray array = activity.getTheme().obtainStyledAttributes(attribute);
        array.getValue(0, typedValue);
        // Recycling after getValue is fine because the value has already been copied into
        // typedValue.
        array.recycle();
        if (typedValue.type == TypedValue.TYPE_INT_BOOLEAN && typedValue.data != 0) {
            EmptyActivity.sFullScreen = true;
            return true;
        }
        EmptyActivity.sFullScreen = false;
        return false;
    }

    public static void launchWithResultCallback(Activity activity, ActivityResultCallback2 activityResultCallback, Object savedInstanceState) {
        checkFullscreen(activity);
        EmptyActivity.sActivityCallback = activityResultCallback;
        // The intent carries no extras; the callback is handed over through the static field set
        // just above, before startActivity is called.
        Intent intent = new Intent(activity, EmptyActivity.class);
        activity.startActivity(intent);
    }

    public static void launchWithPermissionCallback(Activity activity, ActivityPermissionCallback activityPermissionCallback) {
        checkFullscreen(activity);
        EmptyActivity.sPermissionCallback = activityPermissionCallback;
        Intent intent = new Intent(activity, EmptyActivity.class);
        activity.startActivity(intent);
    }

}
