/*
 * Runs tasks on the Android main thread in one of two modes. Type 3 posts each task to a
 * main-looper Handler. Type 4 adds it as a one-shot idle handler on the main message queue, so it
 * runs when that queue has nothing else pending. Both modes wrap the task in MainRunnable, which
 * times it and reports runs over 50 ms through SchedulerService.monitor. Below API 23 the main
 * queue is reached directly when already on the main thread, otherwise through a reflected field
 * cached in mainQueue.
 */
package com.bytedance.ttgame.core.scheduler;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class CoreMainExecutor implements Executor {
    public final int type;

    public final Handler mainHandler;

    /**
     * Filled lazily by execute below API 23 when called off the main thread; volatile so the
     * double-checked lock below sees a fully published value.
     */
    public volatile MessageQueue mainQueue = null;

    /**
     * Threshold in milliseconds for MainRunnable; the check is strict, so a 50 ms task is not
     * reported and a 51 ms one is.
     */
    public static final long LONG_MAIN_TASK_TIME = 50L;

    public CoreMainExecutor(int type) {
        this.type = type;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        if (type == 3) {
            mainHandler.post(new MainRunnable(command, type));
        } else if (type == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mainHandler.getLooper().getQueue().addIdleHandler(new CoreIdleHandler(command, type));
            } else {
                // Looper.myQueue() returns the calling thread's queue, which is the main queue
                // only when running on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Looper.myQueue().addIdleHandler(new CoreIdleHandler(command, type));
                } else {
                    // The lock is on the class, so it is shared by every instance; while the
                    // reflection keeps returning null, each later call tries it again.
                    if (mainQueue == null) {
                        synchronized (CoreMainExecutor.class) {
                            if (mainQueue == null) {
                                mainQueue = getMainMessageQueueUnderLowAndroidBuild();
                            }
                        }
                    }
                    if (mainQueue != null) {
                        mainQueue.addIdleHandler(new CoreIdleHandler(command, type));
                    }
                }
            }
        }
    }

    // Looper.getQueue() is not available before API 23, so read the main looper's queue by reflection
    private MessageQueue getMainMessageQueueUnderLowAndroidBuild() {
        MessageQueue result = null;
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            Field queueField = looperClass.getDeclaredField("mQueue");
            queueField.setAccessible(true);
            Object queue = queueField.get(mainHandler.getLooper());
            result = (MessageQueue) queue;
        } catch (Throwable e) {
            Timber.tag(SchedulerConstants.TAG).e(e, "reflect get main queue failed");
        }
        return result;
    }

    public static Executor create(int type) {
        if (3 == type || 4 == type) {
            return new CoreMainExecutor(type);
        } else {
            throw new UnsupportedOperationException("can not create MainExecutor for type " + type);
        }
    }

    public static class MainRunnable implements Runnable {
        public final Runnable target;

        public final int type;

        public MainRunnable(Runnable target, int type) {
            this.target = target;
            this.type = type;
        }

        @Override
        public void run() {
            long start = SystemClock.uptimeMillis();
            if (target != null) {
                target.run();
                long duration = SystemClock.uptimeMillis() - start;
                if (duration > LONG_MAIN_TASK_TIME) {
                    SchedulerService.monitor.commit(SchedulerMonitor.TYPE_LONG_MAIN, target.toString(), type);
                }
            }
        }
    }

    public static class CoreIdleHandler implements MessageQueue.IdleHandler {
        public final MainRunnable target;

        public CoreIdleHandler(Runnable target, int type) {
            this.target = new MainRunnable(target, type);
        }

        @Override
        public boolean queueIdle() {
            target.run();
            // Returning false removes this handler from the queue after its single run.
            return false;
        }
    }
}
