/*
 * Holds one page of messages with its forward and backward cursors. conversationId is the index as
 * a string when one is given, else the tid; for example, index 77 gives 77.
 */
package gsdk.impl.im.DEFAULT;

import java.util.List;

/**
 * A page of messages of one conversation, with the cursors around it.
 */
public class MsgPageData {
    public List<ImMessage> messageList;
    public long nextCursor;
    public long prevCursor;
    public String conversationId;
    public String tid;
    public long startIndex;
    public long fallbackCursor;

    public MsgPageData(List<ImMessage> messageList, long nextCursor, long prevCursor, Long conversationIndex, String tid) {
        this.messageList = messageList;
        this.nextCursor = nextCursor;
        this.prevCursor = prevCursor;
        this.tid = tid;
        this.conversationId = conversationIndex != null ? String.valueOf(conversationIndex) : tid;
    }
}
