// Stand-in for the UG share SDK's share driver (relocated into gsdk.library.wrapper_share): it keeps
// the share under way, its channel and the listener that an app's answer (e.g. the TikTok entry
// Activity) reports to, until the share finishes.
package gsdk.library.wrapper_share;

import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;

public final class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    private ShareSource shareSource;
    private ShareEventCallback shareEventCallback;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** A share to source starts; the answer of that channel's app goes to callback. */
    public synchronized void startShare(ShareSource source, ShareEventCallback callback) {
        shareSource = source;
        shareEventCallback = callback;
    }

    public synchronized ShareEventCallback getShareEventCallback() {
        return shareEventCallback;
    }

    public synchronized ShareSource getShareSource() {
        return shareSource;
    }

    public synchronized void clearCallback() {
        shareEventCallback = null;
    }

    public synchronized void finishShare() {
        shareSource = null;
        shareEventCallback = null;
    }
}
