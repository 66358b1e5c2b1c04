/*
 * Keeps at most one LifecycleFragment, found by TAG, on an Activity's fragment manager. attach
 * always clears the old one before it adds the new one.
 */
package gsdk.impl.rtc.DEFAULT;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Adds to an Activity (and removes) the LifecycleFragment that follows its lifecycle for a room.
 */
public class FragmentLifecycleHelper {
    private static final String TAG = "gsdk_rtc_lifecycle";

    public static void attach(Activity activity, LifecycleFragment.FragmentLifecycleCallback callback) {
        // Removing any earlier fragment first stops two fragments from reporting the same
        // lifecycle.
        detach(activity);
        LifecycleFragment fragment = new LifecycleFragment();
        fragment.callback = callback;
        // commitAllowingStateLoss commits even after the Activity saved its state, where commit
        // would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static void detach(Activity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment != null) {
            ((LifecycleFragment) fragment).callback = null;
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
