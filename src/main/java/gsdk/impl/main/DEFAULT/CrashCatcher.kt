package gsdk.impl.main.DEFAULT

import android.app.Application
import android.os.Build
import com.bytedance.ttgame.library.module_manager.ModuleManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Catches the app's uncaught exceptions, tells the listeners (highest priority first) which of
 * their crash portraits the crash fits, then hands the crash on to the handler that was there.
 */
object CrashCatcher {

    interface CrashCatchListener {
        fun onCrashCaught(portrait: CrashPortrait?)

        fun getSdkVersion(): String

        fun getCrashPortraits(): List<CrashPortrait>

        fun getPriority(): Int
    }

    private val listeners = CopyOnWriteArrayList<CrashCatchListener>()

    @Volatile
    private var installed = false

    @JvmStatic
    fun register(listener: CrashCatchListener) {
        listeners.add(listener)
        synchronized(this) {
            if (!installed) {
                installed = true
                val previous = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                    onCrash(thread, throwable)
                    previous?.uncaughtException(thread, throwable)
                }
            }
        }
    }

    /** Matches the crash against each listener's portraits; a listener that fails is skipped. */
    @JvmStatic
    fun onCrash(thread: Thread, throwable: Throwable) {
        val crash = portraitOf(thread, throwable)
        for (listener in listeners.sortedByDescending { it.getPriority() }) {
            try {
                listener.getCrashPortraits().firstOrNull { it.fits(crash) }?.let { listener.onCrashCaught(it) }
            } catch (e: Throwable) {
                // a listener must not hide the crash from the others
            }
        }
    }

    private fun portraitOf(thread: Thread, throwable: Throwable): CrashPortrait {
        val top = throwable.stackTrace.firstOrNull()
        val context = ModuleManager.appContext
        return CrashPortrait().apply {
            processName = if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else context?.packageName
            className = top?.className
            methodName = top?.methodName
            threadName = thread.name
            appVersion = context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
            message = throwable.message
            throwableClassName = throwable.javaClass.name
            osVersion = Build.VERSION.SDK_INT
        }
    }
}
