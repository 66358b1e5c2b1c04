package com.bytedance.ttgame.library.boot_manager

import android.os.SystemClock
import android.util.Log

import androidx.annotation.Keep

import java.util.concurrent.atomic.AtomicBoolean

/**
 * BootTask abstracts object initialization steps.
 */
@Keep
abstract class BootTask(context: SubModuleContext) {
    @JvmField
    val initializing = AtomicBoolean(false)
    @JvmField
    @Volatile
    var initialized = false
    @JvmField
    var triggerOnAllFlag = 0
    val isFinished: Boolean
        get() = initialized

    /**
     * Shared by all tasks. Each constructed task overwrites it, so it holds the last task's
     * context.
     */
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    init {
        moduleContext = context
        // Runs during base construction, so a subclass triggerOn() must not rely on its own
        // fields.
        triggerOnAllFlag = triggerOn()
    }

    /**
     * 清除触发标志，以便在不同时机启动此task
     *
     * @param type trigger class value @TriggerOn value
     */
    fun clearFlagAndTryStart(@TriggerType type: Int) {
        // Each trigger bit is cleared once. The task starts when no bits remain, e.g. 0b101
        // cleared by 0b001 leaves 0b100, then clearing 0b100 gives 0 and starts init.
        val flag = synchronized(this) {
            triggerOnAllFlag = triggerOnAllFlag and type.inv()
            triggerOnAllFlag
        }
        if (0 == flag) {
            doInit()
        }
    }

    /**
     * init
     */
    @Synchronized
    fun doInit() {
        // Only the first caller runs init(). initializing is reset if init() throws, so a later
        // call can run it again.
        if (initializing.compareAndSet(false, true)) {
            val start = SystemClock.uptimeMillis()
            try {
                init()
            } catch (throwable: Throwable) {
                initializing.set(false)
                throw throwable
            }
            // Set only after init() returns. Callers that lost the race see false until then.
            initialized = true
            if (BootManager.getInstance().bootTaskMonitor!= null) {
                BootManager.getInstance().getBootTaskMonitor().finishInit(name , SystemClock.uptimeMillis() - start, runOn(), triggerOn())
            }
        }
    }

    /**
     * Trigger tag
     *
     * @return trigger value
     */
    open fun triggerOn(): Int {
        return 1
    }

    /**
     * Process this task runs on
     *
     * @return trigger value
     */
    @RunType
    open fun runOn(): Int {
        return 0
    }

    /**
     * Get the names of other tasks which this task depends on
     *
     * @return dependance name list of other tasks
     */
    open fun dependOns(): List<String?>? {
        return null
    }

    /**
     * 获取此任务的子任务
     *
     * @return sub tasks
     */
    open fun subTasks(): List<BootTask>? {
        return null
    }

    /**
     * get the name of this task
     *
     * @return name
     */
    open val name: String
        get() = javaClass.name

    /**
     * Forces init on the calling thread if it has not finished. doInit holds the task lock, so
     * when another thread already started it this waits until that init ends.
     */
    fun waitInit() {
        try {
            if (!initialized) {
                synchronized(this) {
                    if (!initialized) {
                        Log.e(Constant.TAG,"所依赖初始化任务未执行，强制执行" + javaClass.getCanonicalName());
                        doInit()
                    }
                }
            }
        } catch (throwable: Throwable) {
            Log.e(Constant.TAG,"强制执行出错，再试一次" + javaClass.getCanonicalName());
            doInit()
        }
    }

    abstract fun init()
    open fun release() {}
    override fun toString(): String {
        return "BootTask{" +
                "name=" + name +
                '}'
    }
}
