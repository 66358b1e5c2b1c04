package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.MessageBody;

/**
 * Whether a message from the server can be shown: it names its conversation and has an index.
 */
public class MessageBodyValidator {
    public static boolean isValid(MessageBody body) {
        return body != null && body.conversation_id != null && body.index_in_conversation != null
                && body.server_message_id != null;
    }
}
