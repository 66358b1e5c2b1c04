/*
 * Forwards every activity pause and resume in the application to the push service, and on the
 * first activity creation it asks PushLifecycleManager to remove a count for that activity. Only
 * the created, paused and resumed callbacks do anything; the others are empty.
 */
package gsdk.impl.push.DEFAULT

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.api.IPushService
import timber.log.Timber

/**
 * 监听 Application 的 activity 生命周期
 */
internal class PushActivityLifecycle : Application.ActivityLifecycleCallbacks {
    @JvmField
    var createdActivityCount = 0

    override fun onActivityPaused(activity: Activity) {
        // The service is cast to the concrete PushService; a missing service or a failed cast is
        // caught and logged so the app's lifecycle dispatch carries on.
        try {
            val pushService =
                ModuleManager.getService(IPushService::class.java) as PushService
            pushService.onActivityPause(activity)
        } catch (t: Throwable) {
            Timber.tag("gsdk_push_service")
                .e(t)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            val pushService =
                ModuleManager.getService(IPushService::class.java) as PushService
            pushService.onActivityResume(activity)
        } catch (t: Throwable) {
            Timber.tag("gsdk_push_service")
                .e(t)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdActivityCount += 1
        // Because the counter only grows, only the very first creation triggers removeCount, even
        // if every earlier activity was later destroyed.
        if (createdActivityCount == 1) {
            // first create
            try {
                Timber.tag("gsdk_push_service")
                    .d("PushActivityLifecycle.onActivityCreated -> invoke removeCount method")
                // Only PushCheckedException is swallowed; other exceptions reach the caller of the
                // callback.
                PushLifecycleManager.getInstance().removeCount(activity)
            } catch (ignored: PushCheckedException) {
            }
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
