/*
 * Keeps one pull's response and success flag so report can log the failure afterwards; a
 * successful pull logs nothing.
 */
package gsdk.impl.im.DEFAULT;

/**
 * Reports how a pull went.
 */
public class NetInitCallback {
    private final ImResponse response;
    private final boolean success;

    private NetInitCallback(ImResponse response, boolean success) {
        this.response = response;
        this.success = success;
    }

    public static NetInitCallback create(ImResponse response, boolean success) {
        return new NetInitCallback(response, success);
    }

    public void report() {
        if (!success) {
            // The response is kept even on failure because the logged error text is built from it.
            ImLogger.warn("pull failed: " + ApiError.from(response));
        }
    }
}
