package gsdk.impl.im.DEFAULT;

/**
 * Holds the one MsgCallback that the session reports messages to.
 */
public class MessageObserverManager {
    private static final MessageObserverManager INSTANCE = new MessageObserverManager();
    private volatile MsgCallback msgCallback;

    public static MessageObserverManager getInstance() {
        return INSTANCE;
    }

    public void setMsgCallback(MsgCallback callback) {
        this.msgCallback = callback;
    }

    public MsgCallback getMsgCallback() {
        return msgCallback;
    }
}
