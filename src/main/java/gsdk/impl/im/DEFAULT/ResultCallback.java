package gsdk.impl.im.DEFAULT;

/**
 * The result of a task, on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
