// Stand-in for the UG share SDK's timing log (relocated into gsdk.library.wrapper_share): the time
// of the last panel click, and durations measured from it, to the share log.
package gsdk.library.wrapper_share;

public final class LogSender {
    public static long clickTimeMillis;

    private LogSender() {
    }

    public static void recordDuration(int kind, long millis) {
        ShareLogger.log("ShareDuration", kind + " " + millis + " ms");
    }
}
