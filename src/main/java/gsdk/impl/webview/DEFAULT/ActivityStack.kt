/*
 * Keeps a process-wide stack of live web view activities through a lazily created singleton. It
 * also holds one shared exit callback, which BaseByteWebActivity runs and clears when the count
 * drops to zero.
 */
package gsdk.impl.webview.DEFAULT

import android.app.Activity
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import java.util.Stack

class ActivityStack private constructor() {

    private val activities = Stack<Activity>()

    val activityCount: Int
        get() = activities.size

    companion object {
        val instance: ActivityStack by lazy { ActivityStack() }
        var exitCallback: IExitWebViewCallback? = null
    }

    fun push(activity: Activity) {
        // An instance destroyed for recreation leaves when its successor comes.
        activities.removeAll { it.isDestroyed }
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        // Only finishing activities leave here, so one destroyed for a configuration change stays
        // counted until push purges it.
        if (activities.contains(activity) && activity.isFinishing) {
            activities.remove(activity)
        }
    }

    fun finishActivity(activity: Activity) {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun finishAll() {
        for (activity in activities) {
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
