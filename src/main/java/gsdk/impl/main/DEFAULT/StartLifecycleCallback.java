/*
 * Reports app launch time once, when the first activity is created. The time from SdkInitializer's
 * start to that moment is sent to the GPM service as an "sn_app_launch"/"m_init" cost tagged with
 * type 1. launchReported ensures the report happens only once, and the callback removes itself on
 * the next activity creation.
 */
package gsdk.impl.main.DEFAULT;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class StartLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public final AtomicBoolean launchReported = new AtomicBoolean(false);

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The callback is not removed right after reporting; it unregisters itself on the next
        // onActivityCreated, so it stays registered until a second activity is created.
        if (launchReported.get()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            return;
        }
        // compareAndSet lets only one caller report, even if activity creations race.
        if (launchReported.compareAndSet(false, true)) {
            try {
                IGPMService igpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
                if (igpmService != null) {
                    HashMap<String, Object> submetricTags = new HashMap<>();
                    submetricTags.put("type", 1);

                    // The duration is the current uptime minus the SDK start time, for example
                    // 5200 - 3000 = 2200 ms, so the start time must come from the same
                    // uptimeMillis clock.
                    igpmService.monitorCost("sn_app_launch", "m_init", SystemClock.uptimeMillis() - SdkInitializer.INSTANCE.getStartTime(), submetricTags);
                }
            } catch (Throwable th) {
                // Any throwable is logged, so a monitoring failure cannot break activity creation.
                Timber.tag("gsdk_init").e(th, "StartLifecycleCallback failed");
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
