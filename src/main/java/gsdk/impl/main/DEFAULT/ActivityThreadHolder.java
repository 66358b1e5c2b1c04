/*
 * Lazily obtains the process's android.app.ActivityThread object by reflection and caches it in
 * static fields, with a setter for callers that already hold one. The first lookup runs under the
 * class lock with a second null check inside, so only one thread does the reflective call. If that
 * call yields null off the main thread, the same call is posted to the main looper and the caller
 * waits up to LOCK_TIMEOUT_MS for it.
 */
package gsdk.impl.main.DEFAULT;

import android.os.Handler;
import android.os.Looper;

public final class ActivityThreadHolder {
	public static Class activityThreadClass;

	public static Object activityThread;

	public static final long LOCK_TIMEOUT_MS = 5000L;

	/**
	 * 存储外部传入的 activityThread，之后可直接获取使用
	 *
	 * @param activityThread 从外部传入得到的 activityThread。
	 */
	public static Object setActivityThread(Object activityThread) {
		ActivityThreadHolder.activityThread = activityThread;
		return ActivityThreadHolder.activityThread;
	}

	/**
	 * 根据提供的API来获取 activityThread，
	 *
	 * @return 返回获取到的 activityThread，其类由 @getActivityThreadClass 方法获得。
	 */
	public static Object getActivityThread() {
		if (activityThread == null) {
			try {
				synchronized (ActivityThreadHolder.class) {
					if (activityThread == null) {
						if (activityThreadClass == null) {
							activityThreadClass = Class.forName("android.app.ActivityThread");
						}
						activityThread = ReflectUtils.invokeStaticMethod(activityThreadClass, "currentActivityThread", new Object[0]);
					}
					// The retry runs only off the main thread, because waiting on the main thread
					// for a task posted to that same thread would block for the whole timeout.
					if (activityThread == null && Looper.myLooper() != Looper.getMainLooper()) {
						final Object lock = new Object();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
									// getActivityThreadClass returns the class cached at the
									// lookup above, so this runs after that class was loaded.
									setActivityThread(ReflectUtils.invokeStaticMethod(getActivityThreadClass(), "currentActivityThread", new Object[0]));
								} catch (Exception e) {
									// ignore
								} finally {
									// Notifying in finally wakes the waiting thread even when the
									// reflective call throws.
									synchronized (lock) {
										lock.notify();
									}
								}
							}
						});
						// Skips the wait when the main thread has already stored a result.
						if (activityThread == null) {
							synchronized (lock) {
								try {
									// After 5000 ms at most, the method returns whatever
									// activityThread holds, which may still be null.
									lock.wait(LOCK_TIMEOUT_MS);
								} catch (InterruptedException e) {
									// ignore
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return activityThread;
	}

	/**
	 * @return 返回现有的 activityThreadClass
	 */
	public static Class getActivityThreadClass() {
		return activityThreadClass;
	}
}
