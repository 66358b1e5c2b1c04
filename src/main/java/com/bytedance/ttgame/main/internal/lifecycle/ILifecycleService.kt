package com.bytedance.ttgame.main.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import java.lang.ref.WeakReference

interface ILifecycleService : IModuleApi {
    /**
     * Starts watching the app's activities. flag: the SDK init has already finished (same as
     * calling afterSdkInitialized).
     */
    fun init(context: Context, config: SdkConfig, flag: Boolean = false)

    fun afterSdkInitialized()

    fun getMainActivity(): WeakReference<Activity>

    fun registerActivityLifecycleCallbacks(callback: IActivityLifecycleCallback)

    fun unregisterActivityLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks)
}
