/*
 * Tracks whether the app is in the background by checking the live foreground state whenever an
 * activity starts or stops, and tells WsHelper on each change. The state lives in static fields
 * set by registerLifecycle, which must run first. The callbacks act only when the stored flag and
 * the live check disagree, so start or stop events from several activities trigger one
 * notification per transition.
 */
package gsdk.impl.im.DEFAULT;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import gsdk.library.wrapper_utility.AppStateUtils;

public class LifecycleHelper {
    private static Application application;
    /**
     * Starts false, so before registerLifecycle runs, isBackground reports foreground.
     */
    private static boolean background;

    private static boolean setBackground(boolean bg) {
        background = bg;
        return bg;
    }

    public static boolean isBackground() {
        return background;
    }

    private static boolean isForeground() {
        return checkAppForeground();
    }

    /**
     * Falls back to the app context from the main internal service when no Application was
     * registered. A missing context or any error counts as not in foreground, which the callers
     * then treat as background.
     */
    private static boolean checkAppForeground() {
        Context context = application;
        if (context == null) {
            context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        }
        if (context == null) {
            ImLogger.warn("LifecycleHelper check isAppForeground, context is null");
            return false;
        }
        try {
            return AppStateUtils.isAppForeground(context, context.getPackageName());
        } catch (Throwable e) {
            ImLogger.error("LifecycleHelper check isAppForeground", e);
            return false;
        }
    }

    public static void registerLifecycle(Application app) {
        application = app;
        // Seeds the flag from the live state before any callback exists, so the first start or
        // stop event compares against a real value.
        background = !checkAppForeground();
        ImLogger.info("LifecycleHelper register, sIsBackground:" + background + ", application:" + app);
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Only a change from background to foreground notifies WsHelper, which then
                    // resyncs, restarts polling and reconnects.
                    if (isBackground() && isForeground()) {
                        setBackground(false);
                        ImLogger.info("LifecycleHelper onBackForeground");
                        WsHelper.getInstance().onBackForeground();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    // Checked on stop rather than on pause, and only when the live check reports
                    // the app has left the foreground, so moving between activities does not close
                    // the socket.
                    if (!isBackground() && !isForeground()) {
                        setBackground(true);
                        ImLogger.info("LifecycleHelper onGoBackground");
                        WsHelper.getInstance().onGoBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            });
        }
    }
}
