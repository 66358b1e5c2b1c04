/*
 * Only one private dispatcher is registered on the Application. It fans each activity event out to
 * the registered callbacks, and callbacks that implement IActivityLifecycleCallback also get the
 * SDK's launch, main and after-init events. The flags live under the object's own lock, and the
 * callback list is copy-on-write, so a callback added or removed during a dispatch does not
 * disturb the loop in progress. Every public method reports its entry and exit to
 * moduleApiMonitor. Activities created before init registers the dispatcher are never seen, so
 * none of them can become the launch or main activity.
 */
package com.bytedance.ttgame.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the app's activities and passes their lifecycle to the registered callbacks, with the
 * SDK's own events: the first activity created is the launch activity; the activity whose class
 * is the config's mainActivityName (or, when none is named, the launch activity) is the main
 * activity, kept weakly. Once both the main activity exists and the SDK init has finished,
 * onMainActivityCreatedAfterSdkInitialized is called, once. Registered through
 * Proxy__LifecycleService.
 */
public class LifecycleService implements ILifecycleService {
    private static final String API = "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService";
    private static final String IMPL = "com.bytedance.ttgame.core.lifecycle.LifecycleService";

    /**
     * Every interface method reports to this monitor under the fixed API and IMPL names, along
     * with the method name and its parameter type names.
     */
    public ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    /**
     * A loop works on the list as it was when the loop started. A callback added mid-dispatch
     * first hears the next event.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Held weakly so the service does not keep a finished activity alive. It starts empty, so
     * get() returns null until a main activity is created.
     */
    private WeakReference<Activity> mainActivity = new WeakReference<>(null);
    private String mainActivityName;
    /**
     * Makes init register the dispatcher only once. On later init calls the config is ignored and
     * the first mainActivityName is kept.
     */
    private boolean initialized;
    private boolean launchActivitySeen;
    private boolean sdkInitialized;
    /**
     * Makes sure onMainActivityCreatedAfterSdkInitialized is sent at most once per service
     * instance.
     */
    private boolean afterSdkInitializedSent;

    private void enter(String method, String[] params, String ret) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", API, IMPL, method, params, ret);
    }

    private void exit(String method, String[] params, String ret) {
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", API, IMPL, method, params, ret);
    }

    /** sdkInitialized: the SDK init has already finished (same as calling afterSdkInitialized). */
    @Override
    public void init(Context context, SdkConfig config, boolean sdkInitialized) {
        String[] params = {"android.content.Context", "com.bytedance.ttgame.core.SdkConfig", "boolean"};
        enter("init", params, "void");
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                mainActivityName = config == null ? null : config.mainActivityName;
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(dispatcher);
            }
        }
        // This runs outside the once-only block, so a repeated init with true still marks the SDK
        // as initialized.
        if (sdkInitialized) {
            markSdkInitialized();
        }
        exit("init", params, "void");
    }

    @Override
    public void afterSdkInitialized() {
        enter("afterSdkInitialized", new String[]{}, "void");
        markSdkInitialized();
        exit("afterSdkInitialized", new String[]{}, "void");
    }

    @Override
    public WeakReference<Activity> getMainActivity() {
        enter("getMainActivity", new String[]{}, "java.lang.ref.WeakReference");
        // The field is read once, so the reference returned matches the one monitored. The
        // activity inside it may already have been collected.
        WeakReference<Activity> ref = mainActivity;
        exit("getMainActivity", new String[]{}, "java.lang.ref.WeakReference");
        return ref;
    }

    @Override
    public void registerActivityLifecycleCallbacks(IActivityLifecycleCallback callback) {
        String[] params = {"com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback"};
        enter("registerActivityLifecycleCallbacks", params, "void");
        // Null is ignored, and a callback equal to one already present is not added twice.
        // Unregistering a callback that is absent does nothing.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        exit("registerActivityLifecycleCallbacks", params, "void");
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        String[] params = {"android.app.Application$ActivityLifecycleCallbacks"};
        enter("unregisterActivityLifecycleCallbacks", params, "void");
        callbacks.remove(callback);
        exit("unregisterActivityLifecycleCallbacks", params, "void");
    }

    private void markSdkInitialized() {
        synchronized (this) {
            sdkInitialized = true;
        }
        sendAfterSdkInitializedIfReady();
    }

    /**
     * The checks and the flag update share one lock, so two triggers racing on different threads
     * send only once. Example: the main activity is created first, this returns because
     * sdkInitialized is false, and afterSdkInitialized later sends. In the other order, it returns
     * while mainActivity is empty, and creating the main activity sends. If the main activity was
     * collected before init finished, nothing is sent until another main activity is created.
     */
    private void sendAfterSdkInitializedIfReady() {
        synchronized (this) {
            if (!sdkInitialized || afterSdkInitializedSent || mainActivity.get() == null) {
                return;
            }
            afterSdkInitializedSent = true;
        }
        // Callbacks run outside the lock. One registered after this send never receives the event.
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            if (cb instanceof IActivityLifecycleCallback) {
                ((IActivityLifecycleCallback) cb).onMainActivityCreatedAfterSdkInitialized();
            }
        }
    }

    /**
     * With no name configured, the launch activity is the main one. Otherwise either name form
     * matches. For a nested class the canonical name is a.Outer.Inner and the binary name is
     * a.Outer$Inner, so the config may use either. With a name set, the launch activity is main
     * only if its class matches.
     */
    private boolean isMainActivity(Activity activity, boolean isLaunch) {
        if (TextUtils.isEmpty(mainActivityName)) {
            return isLaunch;
        }
        return mainActivityName.equals(activity.getClass().getCanonicalName())
                || mainActivityName.equals(activity.getClass().getName());
    }

    private final Application.ActivityLifecycleCallbacks dispatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            boolean isLaunch;
            // Only the first activity created after registration counts as the launch activity.
            synchronized (LifecycleService.this) {
                isLaunch = !launchActivitySeen;
                launchActivitySeen = true;
            }
            boolean isMain = isMainActivity(activity, isLaunch);
            if (isMain) {
                // Each new instance of the main class replaces the reference, for example after
                // the activity is recreated.
                mainActivity = new WeakReference<>(activity);
            }
            for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                // Each callback gets the plain onActivityCreated first, then
                // onLaunchActivityCreated, then onMainActivityCreated, before the next callback
                // gets anything.
                cb.onActivityCreated(activity, savedInstanceState);
                if (cb instanceof IActivityLifecycleCallback) {
                    IActivityLifecycleCallback sdkCb = (IActivityLifecycleCallback) cb;
                    if (isLaunch) {
                        sdkCb.onLaunchActivityCreated(activity, savedInstanceState);
                    }
                    if (isMain) {
                        sdkCb.onMainActivityCreated(activity, savedInstanceState);
                    }
                }
            }
            // Runs only after every callback has received onMainActivityCreated, so the after-init
            // event always comes after it.
            if (isMain) {
                sendAfterSdkInitializedIfReady();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The remaining events are forwarded unchanged to every callback, in registration
            // order.
            for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                cb.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                cb.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                cb.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                cb.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                cb.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                cb.onActivityDestroyed(activity);
            }
        }
    };
}
