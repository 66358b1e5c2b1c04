/*
 * Reports scheduler problems without blocking the caller. commit builds a JSON record holding the
 * problem type, the module name scheduler, a message and the pool type. It then logs that record
 * under gsdk_scheduler_error through two monitor log services, running on AsyncTask's thread pool.
 */
package com.bytedance.ttgame.core.scheduler;

import com.bytedance.ttgame.core.monitor.MonitorManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.ttnet.org.chromium.base.task.AsyncTask;

import org.json.JSONObject;

import timber.log.Timber;

public class SchedulerMonitor {
    public static final String LOG_TYPE_SCHEDULER_ERROR = "gsdk_scheduler_error";

    /**
     * Problem codes for the type field: 0 for a main-thread task over 50 ms, 1 for a rejected pool
     * task.
     */
    public static final int TYPE_LONG_MAIN = 0;

    public static final int TYPE_TASK_REJECT = 1;

    public void commit(final int type, final String message, final int pool) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", type);
                    jsonObject.put("module", "scheduler");
                    jsonObject.put("message", message);
                    jsonObject.put("pool", pool);
                    ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog(LOG_TYPE_SCHEDULER_ERROR, jsonObject);
                    // If the first service call throws, the catch below skips this second log as
                    // well.
                    MonitorManager.INSTANCE.monitorCommonLog(LOG_TYPE_SCHEDULER_ERROR, jsonObject);
                } catch (Throwable e) {
                    Timber.tag(SchedulerConstants.TAG).e(e, "commit error");
                }
            }
        });
    }
}
