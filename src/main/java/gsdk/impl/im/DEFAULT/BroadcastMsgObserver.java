package gsdk.impl.im.DEFAULT;

/**
 * Told of the messages of broadcast rooms that arrive, and of those deleted.
 */
public interface BroadcastMsgObserver {
    void onMessageReceived(MsgPageData pageData);

    void onMessageDeleted(long conversationId, long messageId);
}
