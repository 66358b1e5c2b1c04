package com.bytedance.ttgame.main.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity lifecycle callbacks registered with ILifecycleService, plus the SDK's own events for the
 * game's main activity (named in the config) and its launch activity (the first one created).
 */
interface IActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    fun onMainActivityCreated(activity: Activity, savedInstanceState: Bundle?)

    fun onLaunchActivityCreated(activity: Activity, savedInstanceState: Bundle?)

    /** Called once both the main activity exists and the SDK init has finished. */
    fun onMainActivityCreatedAfterSdkInitialized()
}
