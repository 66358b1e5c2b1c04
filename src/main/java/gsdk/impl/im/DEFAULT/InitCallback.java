package gsdk.impl.im.DEFAULT;

/**
 * Told how far the session's first load has come.
 */
public class InitCallback {
    public void onInboxInitEnd(int inbox) {
    }

    public void onInitEnd() {
    }

    public void onInboxInitMessageEnd(int inbox) {
    }

    public void onInitMessageEnd() {
    }
}
