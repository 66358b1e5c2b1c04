package gsdk.impl.im.DEFAULT;

/**
 * Work for a background thread.
 */
public abstract class BackgroundTask<T> {
    public abstract T doInBackground();
}
