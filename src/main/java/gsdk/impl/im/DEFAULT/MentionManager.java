/*
 * Reads and clears the indexes of unread self-mentions stored on a conversation from
 * ConversationRepository. Both methods ignore an unknown conversation id.
 */
package gsdk.impl.im.DEFAULT;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread messages of a conversation that mention the user, by their index.
 */
public class MentionManager {

    public static void clearMentions(String conversationId) {
        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
        if (conversation != null) {
            conversation.setUnreadSelfMentionedMessages(null);
        }
    }

    public static List<Long> getMentionsAfter(String conversationId, long index) {
        List<Long> after = new ArrayList<>();
        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
        if (conversation != null && conversation.getUnreadSelfMentionedMessages() != null) {
            for (Long mention : conversation.getUnreadSelfMentionedMessages()) {
                // The comparison is strict: with mentions 5, 8 and 12 and index 8, only 12 is
                // returned. When nothing matches, the result is an empty list, never null.
                if (mention > index) {
                    after.add(mention);
                }
            }
        }
        return after;
    }
}
