package gsdk.impl.im.DEFAULT;

/**
 * The older name of the conversation repository.
 */
public class ConversationManager {

    public static ConversationRepository getInstance() {
        return ConversationRepository.getInstance();
    }
}
