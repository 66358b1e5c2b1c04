// Stand-in for the UG share SDK's user action tracker (relocated into gsdk.library.wrapper_share):
// the actions go to the share log.
package gsdk.library.wrapper_share;

public final class ShareEventTracker {
    private static final ShareEventTracker INSTANCE = new ShareEventTracker();

    public static ShareEventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, String value) {
        ShareLogger.log("ShareTracker", event + " " + value);
    }
}
