/*
 * Counts activities as they are created and destroyed, and forwards create, resume and pause
 * events to AppLogParams. When the count returns to zero it reports that all activities are gone.
 * Each resume of the activity whose class matches the configured main activity name asks
 * CoreModuleIniter to send a "frontend" launch event.
 */
package com.bytedance.ttgame.core.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.ttgame.core.coredata.SdkCoreData;

import gsdk.library.wrapper_applog.AppLogParams;

public class LifecycleCallbackAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Incremented on create and decremented on destroy, so it only counts activities created after
     * this adapter was registered.
     */
    public int activityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppLogParams.onActivityCreated(activity);
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLogParams.onActivityResumed(activity);
        //监听发送app_launch
        if (getMainActivity().equals(activity.getClass().getCanonicalName())) {
            CoreModuleIniter.INSTANCE.sendLaunch("frontend");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppLogParams.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 最后一个Activity销毁时通知
        if (--activityCount == 0) {
            AppLogParams.onAllActivitiesDestroyed();
        }
    }

    private String getMainActivity() {
        if (SdkCoreData.getInstance().config == null) {
            return "";
        }
        return SdkCoreData.getInstance().config.mainActivityName;
    }
}
