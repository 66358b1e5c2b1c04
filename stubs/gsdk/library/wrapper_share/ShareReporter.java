// Stand-in for the UG share SDK's error reporter (relocated into gsdk.library.wrapper_share): the
// report goes to the share log.
package gsdk.library.wrapper_share;

public final class ShareReporter {
    private ShareReporter() {
    }

    public static void report(String message) {
        ShareLogger.log("ShareReporter", message);
    }
}
