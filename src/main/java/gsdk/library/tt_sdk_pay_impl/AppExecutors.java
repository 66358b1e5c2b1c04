/*
 * Provides one shared set of three executors. The first is a single worker thread for tasks that
 * must run one after another, the second is a pool of THREAD_POOL_SIZE threads for parallel work,
 * and the third posts tasks to the Android main thread. The static INSTANCE, which getInstance
 * returns, is built eagerly when the class loads. The three-argument constructor lets other
 * executors be supplied instead.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public static final int THREAD_POOL_SIZE = 3;
    public static final AppExecutors INSTANCE = new AppExecutors();

    public final Executor singleExecutor;
    public final Executor fixedPoolExecutor;
    public final Executor mainThreadExecutor;

    public AppExecutors(Executor singleExecutor, Executor fixedPoolExecutor, Executor mainThreadExecutor) {
        this.singleExecutor = singleExecutor;
        this.fixedPoolExecutor = fixedPoolExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(THREAD_POOL_SIZE), new MainThreadExecutor());
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor getSingleExecutor() {
        return singleExecutor;
    }

    public Executor getFixedPoolExecutor() {
        return fixedPoolExecutor;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public static class MainThreadExecutor implements Executor {

        public Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {}

        @Override
        public void execute(@NonNull Runnable command) {
            // Handler.post queues the task on the main looper, so it runs later even when execute
            // is called from the main thread itself.
            handler.post(command);
        }
    }
}
