package gsdk.impl.im.DEFAULT;

/**
 * Work for a background thread; a task overrides call, run or onRun.
 */
public abstract class Task<T> {
    public T call() {
        return run();
    }

    public T run() {
        return onRun();
    }

    public T onRun() {
        return null;
    }
}
