/*
 * Records the last Activity seen in each of four states (resumed, paused, stopped, destroyed)
 * through application lifecycle callbacks, keyed by the STATE_ constants. References are weak, so
 * a recorded Activity can be garbage collected and then reads back as null.
 * registerLifecycleCallbacks must run before getActivity can return anything.
 */
package gsdk.impl.main.DEFAULT;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ActivityTracker {
	public static final int STATE_RESUMED = 0;

	public static final int STATE_PAUSED = 1;

	public static final int STATE_STOPPED = 2;

	public static final int STATE_DESTROYED = 3;

	/**
	 * Holds at most one entry per state; each callback overwrites the previous one, so only the
	 * most recent Activity per state is kept. The map is a plain HashMap with no locking.
	 */
	public static Map<Integer, WeakReference<Activity>> activityRefs = new HashMap<>();

	public static WeakReference<Activity> resumedActivity = null;

	public static WeakReference<Activity> pausedActivity = null;

	public static WeakReference<Activity> stoppedActivity = null;

	public static WeakReference<Activity> destroyedActivity = null;

	public static Map getActivityRefs() {
		return activityRefs;
	}

	public static void registerLifecycleCallbacks(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// The created, started and save-state callbacks record nothing.
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				getActivityRefs().put(STATE_RESUMED, new WeakReference<>(activity));
			}

			@Override
			public void onActivityPaused(Activity activity) {
				getActivityRefs().put(STATE_PAUSED, new WeakReference<>(activity));
			}

			@Override
			public void onActivityStopped(Activity activity) {
				getActivityRefs().put(STATE_STOPPED, new WeakReference<>(activity));
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				getActivityRefs().put(STATE_DESTROYED, new WeakReference<>(activity));
			}
		});
	}

	/**
	 * @return 返回最近一次处于给定状态的 Activity，没有记录时返回 null。
	 */
	public static Activity getActivity(int activityState) {
		// Returns null both for a state never recorded and for an Activity already collected.
		if (activityRefs.get(activityState) != null) {
			return activityRefs.get(activityState).get();
		}
		return null;
	}
}
