/*
 * Runs a subclass's doInBackground on a shared worker thread, then posts the returned value to the
 * main looper, where onResult receives it. execute queues the work, and dispatchResult and
 * postResult carry the result across threads.
 */
package gsdk.library.wrapper_account;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<T> {
    /**
     * There is one worker thread for every task, so queued tasks run one after another in the
     * order they were submitted.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract T doInBackground();

    // Hands a background result over to the main thread.
    public static void dispatchResult(BackgroundTask backgroundTask, Object obj) {
        backgroundTask.postResult(obj);
    }

    public void onResult(T t) {
    }

    public final void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, only the stack trace is printed and onResult is never
                // called.
                try {
                    BackgroundTask.dispatchResult(BackgroundTask.this, BackgroundTask.this.doInBackground());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void postResult(final T t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BackgroundTask.this.onResult(t);
            }
        });
    }
}
