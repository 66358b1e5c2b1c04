package gsdk.impl.im.DEFAULT;

import android.content.Context;
import android.net.Uri;

import com.bytedance.ttgame.module.im.bridge.util.FileUtils;

/**
 * Small helpers about conversations. Types: 1 one to one, 2 group, 4 broadcast room.
 */
public class ConversationUtils {

    public static boolean isGroup(Conversation conversation) {
        return conversation != null && conversation.getConversationType() == 2;
    }

    /**
     * A conversation id's short (numeric) id; 0 when it has none.
     */
    public static long toCid(String conversationId) {
        try {
            return Long.parseLong(conversationId);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long parseConversationId(String conversationId) {
        return toCid(conversationId);
    }

    /**
     * Checks that the local files of the message's attachments are still there before it is sent
     * again.
     */
    public static void resolveImage(ImMessage message, Callback2<ImMessage> callback) {
        for (Attachment attachment : message.getAttachments()) {
            if (attachment.getRemoteUrl() == null && attachment.getLocalPath() != null
                    && !new java.io.File(attachment.getLocalPath()).exists()) {
                callback.onFailure(new ApiError(-170003, 0, "image path invalid", 0, null, null));
                return;
            }
        }
        callback.onSuccess(message);
    }

    /**
     * The conversation's read state changed: its last message is read once the read index
     * reaches it.
     */
    public static void handleUpdate(Conversation conversation) {
        ImMessage last = conversation == null ? null : conversation.getLastMessage();
        if (last != null && last.getIndex() <= conversation.getReadIndex()) {
            last.setRead(true);
        }
    }

    public static void handleConversationUpdate(Conversation conversation) {
        handleUpdate(conversation);
    }

    /**
     * The file behind a content or file uri (a picked image).
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return FileUtils.getFilePathByUri(context, uri);
    }

    public static String joinIds(Iterable<?> ids) {
        StringBuilder out = new StringBuilder();
        if (ids != null) {
            for (Object id : ids) {
                out.append(out.length() == 0 ? "" : ",").append(id);
            }
        }
        return out.toString();
    }

    public static String toDebugString(Object value) {
        return String.valueOf(value);
    }

    public static String toLogString(Object value) {
        return String.valueOf(value);
    }
}
