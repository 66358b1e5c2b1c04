/*
 * Wraps the ALog library so the rest of the code can write, flush and upload log files. init
 * configures ALog once and sets initSucccess, which log and upload check first, so calls made
 * before a successful init are dropped. log picks one of the per-level function objects and
 * flushes after each entry. upload queues a task on a worker that uploads the log directory and
 * then deletes leftover .hot files. In the CN flavor, init also routes ReleaseTree output back
 * into log through ALogForwarder and registers a consumer that hands out ALog files for a time
 * range.
 */
package com.bytedance.ttgame.main.internal.log

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService
import gsdk.impl.core.DEFAULT.ConsumerResult
import gsdk.impl.core.DEFAULT.FileConsumer
import gsdk.impl.core.DEFAULT.MentionManager
import gsdk.impl.main.DEFAULT.KeyValueWriter
import gsdk.library.wrapper_alog.ALog
import gsdk.library.wrapper_alog.ALogConfig
import gsdk.library.wrapper_apm.ApmContext
import gsdk.library.wrapper_apm.PushClickListener
import gsdk.library.wrapper_apm.UploadPrepareCallback
import org.json.JSONObject
import timber.log.Timber
import java.io.File

internal object LogManager {
    private const val TAG = "LogManager"

    var application: Application? = null
    private var alogConfig: ALogConfig? = null
    /**
     * All uploads run on this one executor, taken from SchedulerService when the object is first
     * used.
     */
    private var uploadWorker = SchedulerService.getInstance().getExecutor(1)
    private var initSucccess = false

    fun init(context: Context) {
        // application is reassigned on every call, even when ALog is already initialised.
        application = context.applicationContext as Application?
        if (!initSucccess) {
            // The buffer is 4194304 bytes (4 × 1024 × 1024). Because this block runs only while
            // initSucccess is false, a failed ALog.init is retried on the next init call.
            alogConfig = ALogConfig.Builder(application!!)
                .setBufferSize(4194304)
                .setEnabled(true).build()
            initSucccess = ALog.init(alogConfig!!)
        }

        // This branch runs on every init call, not only the first one.
        if(isCnFlavor()){
            ReleaseTree.setALogContext(ALogForwarder())
            configCloudCollect()
        }

        ALog.setDebugMode(false)
    }

    /**
     * Returns 1 without logging when ALog is not initialised. Otherwise it writes the entry,
     * flushes, and returns 0.
     */
    fun log(level: IMainInternalService.LogLevel, tag: String, text: String): Int {
        // ALog library not initialized
        if (!initSucccess) {
            return 1
        }
        val logFun = when (level) {
            IMainInternalService.LogLevel.DEBUG -> DebugLogFunction
            IMainInternalService.LogLevel.INFO -> InfoLogFunction
            IMainInternalService.LogLevel.WARN -> WarnLogFunction
            IMainInternalService.LogLevel.ERROR -> ErrorLogFunction
        }
        return if (logFun != null) {
            logFun(tag, text)
            ALog.flush()
            0
        } else 2
    }

    /**
     * Each level is an object of function type, so the when in log yields a (String, String) ->
     * Unit that can be called directly.
     */
    object InfoLogFunction: (String, String) -> Unit {
        override operator fun invoke(tag: String, text: String) {
            ALog.i(tag, text)
        }
    }

    object DebugLogFunction: (String, String) -> Unit {
        override operator fun invoke(tag: String, text: String) {
            ALog.d(tag, text)
        }
    }

    object WarnLogFunction: (String, String) -> Unit {
        override operator fun invoke(tag: String, text: String) {
            ALog.w(tag, text)
        }
    }

    object ErrorLogFunction: (String, String) -> Unit {
        override operator fun invoke(tag: String, text: String) {
            ALog.e(tag, text)
        }
    }

    /**
     * Returns true as soon as the task is queued, not when the upload finishes.
     */
    fun upload(): Boolean {
        return if (!initSucccess || alogConfig == null || ApmContext.getContext() == null) {
            false
        } else {
            uploadWorker.execute(HotFileCleaner)
            true
        }
    }

    private object HotFileCleaner: Runnable {
        override fun run() {
            // The window ends 60 seconds after the current time in whole seconds. For example,
            // 5000 ms becomes 5 + 60 = 65, because the integer division drops the milliseconds.
            PushClickListener.uploadFiles(
                alogConfig!!.getLogDirPath(),
                0L,
                60 + System.currentTimeMillis() / 1000,
                "gm_dev_log",
                DevLogFlushTask, null
            )

            // remove the remaining .hot files from the log directory
            val dir = File(alogConfig!!.getLogDirPath())
            // listFiles returns null when the directory cannot be listed, and the deletion is then
            // skipped.
            dir.listFiles()?.also { files ->
                files
                    .filter { it.name.endsWith(".hot") }
                    .forEach { it.delete() }
            }
        }

        /**
         * Flushes ALog and waits one second before upload. An interruption is only logged, so the
         * upload still goes ahead.
         */
        private object DevLogFlushTask : UploadPrepareCallback {
            override fun onPrepare() {
                ALog.flush()
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {
                    Timber.tag(TAG).d(e.toString())
                }
            }
        }
    }

    private fun configCloudCollect() {
        MentionManager.registerConsumer(AlogFileConsumer())
    }

    private class AlogFileConsumer: FileConsumer {
        var alogFiles: List<String>? = null

        /**
         * The files are flushed and fetched only when st < et. With st = et = 100, the call
         * returns the list from an earlier call, or null if there was none.
         */
        override fun consume(st: Long, et: Long, extra: JSONObject): List<String>? {
            if (st < et) {
                ALog.flush()
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                alogFiles = ALog.getAlogFiles(st, et)
            }
            return alogFiles
        }

        /**
         * Reports success only when the last fetched list is non-empty; the message is empty on
         * success.
         */
        override fun getResult(): ConsumerResult {
            val exist = alogFiles != null && alogFiles!!.size > 0
            return ConsumerResult.build(exist,
                if (exist) "" else "alog file not get",
                null)

        }
    }

    /**
     * Maps each writer call to a fixed level: writeContent to INFO, saveValue to WARN, removeValue
     * to ERROR, and updateValue to DEBUG. The return code of log is ignored, so writes made before
     * init are lost.
     */
    private class ALogForwarder : KeyValueWriter {
        override fun writeContent(tag: String, content: String) {
            LogManager.log(IMainInternalService.LogLevel.INFO, tag, content)
        }

        override fun saveValue(tag: String, content: String) {
            LogManager.log(IMainInternalService.LogLevel.WARN, tag, content)
        }

        override fun removeValue(tag: String, content: String) {
            LogManager.log(IMainInternalService.LogLevel.ERROR, tag, content)
        }

        override fun updateValue(tar: String, content: String) {
            LogManager.log(IMainInternalService.LogLevel.DEBUG, tar, content)
        }
    }
}
