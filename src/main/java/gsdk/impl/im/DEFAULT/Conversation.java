/*
 * Wraps the server's ConversationInfo together with state the device keeps beside it: the last
 * message, the unread count and read index, the local ext, and this user's unread mentions. The
 * counts start from the info and are overwritten by a later info only when it carries them, so
 * setters can change them between server updates. The other getters read straight from the info
 * and give 0 or false for absent fields.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.ConversationInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation as the IM session keeps it: what the server last told of it (for this user), its
 * last message, the unread count, and the ext kept on this device only.
 */
public class Conversation {
    private ConversationInfo info;
    private ImMessage lastMessage;
    private long unreadCount;
    private long readIndex;
    private Map<String, String> localExt = new HashMap<>();
    private List<Long> unreadSelfMentionedMessages;

    public Conversation(ConversationInfo info) {
        this.info = info;
        // A null unread_count or read_index counts as 0 here, because no earlier value exists.
        this.unreadCount = info.unread_count == null ? 0 : info.unread_count;
        this.readIndex = info.read_index == null ? 0 : info.read_index;
    }

    /**
     * A copy, as the conversation table gives it.
     */
    public Conversation(Conversation other) {
        this.info = other.info;
        this.lastMessage = other.lastMessage;
        this.unreadCount = other.unreadCount;
        this.readIndex = other.readIndex;
        // The copy gets its own local ext map but shares the info, last message and mention list
        // with the original, so a change made to those objects shows in both.
        this.localExt = new HashMap<>(other.localExt);
        this.unreadSelfMentionedMessages = other.unreadSelfMentionedMessages;
    }

    public ConversationInfo getInfo() { return info; }

    public void setInfo(ConversationInfo info) {
        this.info = info;
        // An info whose field is null keeps the current value. With unread 3, an info with no
        // unread_count leaves 3, while unread_count 0 sets 0.
        this.unreadCount = info.unread_count == null ? unreadCount : info.unread_count;
        this.readIndex = info.read_index == null ? readIndex : info.read_index;
    }

    public String getConversationId() { return info.conversation_id; }
    public long getConversationShortId() { return info.conversation_short_id == null ? 0 : info.conversation_short_id; }
    public int getConversationType() { return info.conversation_type == null ? 0 : info.conversation_type; }
    public int getInboxType() { return 0; }
    public boolean isTemp() { return false; }
    public boolean isDissolved() { return Boolean.TRUE.equals(info.dissolved); }
    public boolean isMember() { return Boolean.TRUE.equals(info.is_member); }
    public long getLastMessageIndex() { return info.last_message_index == null ? 0 : info.last_message_index; }
    public ImMessage getLastMessage() { return lastMessage; }
    public void setLastMessage(ImMessage lastMessage) { this.lastMessage = lastMessage; }
    public long getUnreadCount() { return unreadCount; }
    public void setUnreadCount(long unreadCount) { this.unreadCount = unreadCount; }
    public long getReadIndex() { return readIndex; }
    public void setReadIndex(long readIndex) { this.readIndex = readIndex; }
    public List<Long> getUnreadSelfMentionedMessages() { return unreadSelfMentionedMessages; }
    public void setUnreadSelfMentionedMessages(List<Long> mentions) { this.unreadSelfMentionedMessages = mentions; }
    public Map<String, String> getLocalExt() { return localExt; }
    /**
     * Stores a copy of the caller's map, so later changes to it do not reach this conversation;
     * null becomes an empty map.
     */
    public void setLocalExt(Map<String, String> localExt) { this.localExt = localExt == null ? new HashMap<>() : new HashMap<>(localExt); }
}
