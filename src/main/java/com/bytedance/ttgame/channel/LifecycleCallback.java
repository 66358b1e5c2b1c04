/*
 * Reacts to Activity creation to start SDK setup. The first Activity created, of any class,
 * triggers initOnHomeActivity, and after that only the configured main Activity triggers it again.
 * When the main Activity is created, its launch Intent is handed to the SDK and, if launch tracing
 * is on in the SDK config, the launch trace is ended. The other lifecycle callbacks do nothing.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.rocketapi.IRocketApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LifecycleCallback implements IActivityLifecycleCallback {

    public final String TAG = "LifecycleCallback";

    public static final String LAUNCH_TRACE_MODE = "gsdk_launch_trace";
    /**
     * Set to true after the first initOnHomeActivity call and never reset; this is what tells the
     * first Activity apart from later ones.
     */
    public boolean init = false;

    public String mMainActivity;

    public LifecycleCallback(String mainActivity) {
        this.mMainActivity = mainActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (init) {
            // Matching uses the canonical class name, so mMainActivity must be the fully qualified
            // name. With a null name, only the first Activity ever initializes and no Intent is
            // handled. Example: a splash screen followed by the main screen gives two
            // initOnHomeActivity calls.
            if (mMainActivity != null && mMainActivity.equals(activity.getClass().getCanonicalName())) {
                ModuleManager.INSTANCE.getService(IRocketApi.class).initOnHomeActivity(activity);
                init = true;
            }
        } else {
            ModuleManager.INSTANCE.getService(IRocketApi.class).initOnHomeActivity(activity);
            init = true;
        }

        if (mMainActivity != null && mMainActivity.equals(activity.getClass().getCanonicalName())) {
            ModuleManager.INSTANCE.getService(IRocketApi.class).handleIntent(activity.getIntent());
            // The config is null-checked before openLaunchTrace is read, so a missing config skips
            // ending the trace.
            if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null
                    && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().openLaunchTrace) {
                ModuleManager.INSTANCE.getService(IMonitorService.class).
                        endTrace(LAUNCH_TRACE_MODE, activity.getClass().getCanonicalName(), 0L);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onMainActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onLaunchActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onMainActivityCreatedAfterSdkInitialized() {

    }
}
