package gsdk.impl.im.DEFAULT;

/**
 * The conversation table of this device: a row is a conversation the repository holds, read as a
 * copy; the read state is written back to it, and a row goes with onConversationDeleted.
 */
public class AgeConfirmDialog {

    public static Conversation loadConversation(String conversationId) {
        Conversation row = ConversationRepository.getInstance().getConversation(conversationId);
        return row == null ? null : new Conversation(row);
    }

    public static Conversation queryConversation(String conversationId, boolean withMembers) {
        return loadConversation(conversationId);
    }

    public static boolean saveReadState(Conversation conversation) {
        Conversation row = ConversationRepository.getInstance().getConversation(conversation.getConversationId());
        if (row == null) {
            return false;
        }
        synchronized (row) {
            row.setReadIndex(conversation.getReadIndex());
            row.setUnreadCount(conversation.getUnreadCount());
            row.setUnreadSelfMentionedMessages(conversation.getUnreadSelfMentionedMessages());
        }
        return true;
    }

    public static boolean saveNotifiedReadState(Conversation conversation) {
        return saveReadState(conversation);
    }

    public static Boolean deleteConversation(String conversationId) {
        return ConversationRepository.getInstance().getConversation(conversationId) != null;
    }

    public static long getTotalUnreadCount(int inbox) {
        long total = 0;
        for (Conversation conversation : ConversationRepository.getInstance().getAllConversations()) {
            if (conversation.getInboxType() == inbox) {
                total += conversation.getUnreadCount();
            }
        }
        return total;
    }
}
