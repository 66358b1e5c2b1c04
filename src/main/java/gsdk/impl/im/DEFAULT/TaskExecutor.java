/*
 * Both execute overloads follow one path: they run the work on a pooled thread, then post the
 * result through CommandRouter so the callback runs there and not on the worker.
 */
package gsdk.impl.im.DEFAULT;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the IM module's background work; a task's result goes to its callback on the main thread.
 */
public class TaskExecutor {
    /**
     * Threads are daemon threads named im-task, so these workers do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "im-task");
        thread.setDaemon(true);
        return thread;
    });

    public static <T> void execute(Task<T> task, ResultCallback<T> callback) {
        EXECUTOR.execute(() -> {
            T result = task.call();
            // A null callback means the work still runs and its result is dropped.
            if (callback != null) {
                CommandRouter.getInstance().post(() -> callback.onResult(result));
            }
        });
    }

    public static <T> void execute(BackgroundTask<T> task, ResultCallback<T> callback) {
        EXECUTOR.execute(() -> {
            T result = task.doInBackground();
            if (callback != null) {
                CommandRouter.getInstance().post(() -> callback.onResult(result));
            }
        });
    }
}
