/*
 * Holds one member of a conversation as an immutable value: the conversation it belongs to and the
 * member's uid, role, alias and sort order. ConversationConverter turns these into API members and
 * drops the conversation id.
 */
package gsdk.impl.im.DEFAULT;

/**
 * A member of a conversation as the server lists it.
 */
public class ConversationMember {
    private final String conversationId;
    private final long uid;
    private final int role;
    private final String alias;
    private final long sortOrder;

    public ConversationMember(String conversationId, long uid, int role, String alias, long sortOrder) {
        this.conversationId = conversationId;
        this.uid = uid;
        this.role = role;
        this.alias = alias;
        this.sortOrder = sortOrder;
    }

    public String getConversationId() { return conversationId; }
    public long getUid() { return uid; }
    public int getRole() { return role; }
    public String getAlias() { return alias; }
    public long getSortOrder() { return sortOrder; }
}
