/*
 * Holds one chat message as plain mutable state. MessageConverter builds it from server data, and
 * MessageSender updates the same instance with the server's answer. The ext, local ext and
 * attachments fields are never null: their setters turn null into an empty collection.
 */
package gsdk.impl.im.DEFAULT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message as the IM session keeps it: the server's fields, and the local state of a message
 * being sent. Status: 1 sending, 2 sent or received, 3 failed.
 */
public class ImMessage {
    /**
     * STATUS_SENDING is set when a message goes out. STATUS_NORMAL is set when the server
     * confirmed it or sent it. STATUS_FAILED is set when the send answer carried no message.
     */
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_NORMAL = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * The client-side id. MessageSender keys its waiting messages by it, so two messages sharing a
     * uuid would replace each other there.
     */
    private String uuid;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private long serverId;
    /**
     * The message's position in its conversation as the server numbers it; it stays 0 until a send
     * is confirmed, or when the server omitted it.
     */
    private long index;
    private long sender;
    private int msgType;
    private String content;
    private Map<String, String> ext = new HashMap<>();
    private Map<String, String> localExt = new HashMap<>();
    private long createdAt;
    private int msgStatus;
    private boolean read;
    private List<Attachment> attachments = new ArrayList<>();

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public long getConversationShortId() { return conversationShortId; }
    public void setConversationShortId(long conversationShortId) { this.conversationShortId = conversationShortId; }
    public int getConversationType() { return conversationType; }
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    public long getServerId() { return serverId; }
    public void setServerId(long serverId) { this.serverId = serverId; }
    public long getIndex() { return index; }
    public void setIndex(long index) { this.index = index; }
    public long getSender() { return sender; }
    public void setSender(long sender) { this.sender = sender; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Map<String, String> getExt() { return ext; }
    /**
     * The map passed in is copied, so later changes to the caller's map do not reach the message.
     */
    public void setExt(Map<String, String> ext) { this.ext = ext == null ? new HashMap<>() : new HashMap<>(ext); }
    public Map<String, String> getLocalExt() { return localExt; }
    public void setLocalExt(Map<String, String> localExt) { this.localExt = localExt == null ? new HashMap<>() : new HashMap<>(localExt); }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public int getMsgStatus() { return msgStatus; }
    public void setMsgStatus(int msgStatus) { this.msgStatus = msgStatus; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public List<Attachment> getAttachments() { return attachments; }
    /**
     * Unlike ext, the list is stored as given, not copied, so the caller and the message share it.
     */
    public void setAttachments(List<Attachment> attachments) { this.attachments = attachments == null ? new ArrayList<>() : attachments; }
}
