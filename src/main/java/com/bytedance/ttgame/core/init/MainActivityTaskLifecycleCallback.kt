/*
 * Starts boot-manager work from the main activity's lifecycle once the SDK has initialized. Only
 * onMainActivityCreatedAfterSdkInitialized does anything: it reads a delay from the cached
 * gsdk_middleware settings and posts BootManager.getInstance().onTrigger(4) to the main thread
 * after that delay. Every other callback is left empty.
 */
package com.bytedance.ttgame.core.init

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback
import timber.log.Timber

/**
 * 在主activity的生命周期中，触发任务启动类
 */
class MainActivityTaskLifecycleCallback : IActivityLifecycleCallback {
    val TAG = "MainTaskCallback"
    override fun onMainActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 主Activity生命周期中的任务放到sdk初始化成功之后触发
    }

    override fun onMainActivityCreatedAfterSdkInitialized() {
        // Default delay in milliseconds. It stays in effect when the cache service is missing,
        // when the lookup throws, or when the key is absent.
        var delayTime = 2000L
        try {
            val jsonObject =
                ModuleManager.getService(ICacheService::class.java)!!.optJsonObject(
                    "gsdk_middleware")
            delayTime = jsonObject.optLong("boot_manager_main_task_delay_time", 2000L)
        } catch (e: Throwable) {
            Timber.tag(TAG).e("get gsdk_middleware settings error $e")
        }
        // Posting to the main looper runs the trigger on the UI thread whatever thread called
        // this. With no setting, it fires 2000 ms after the call.
        Handler(Looper.getMainLooper()).postDelayed({
            BootManager.getInstance().onTrigger(4)
        }, delayTime)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onLaunchActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
