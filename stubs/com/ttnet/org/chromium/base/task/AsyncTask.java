// Stand-in for TTNet's bundled Chromium AsyncTask (com.ttnet.org.chromium.base.task.AsyncTask):
// only its shared background pool is used, which here is Android's AsyncTask pool.
package com.ttnet.org.chromium.base.task;

import java.util.concurrent.Executor;

public abstract class AsyncTask {
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
