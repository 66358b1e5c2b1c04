/*
 * Applies a read-index change pushed by the server, using the same forward-only unread arithmetic
 * as a local mark-read but sending no request. The background Task updates and saves the stored
 * conversation, and the callback hands that updated object straight to ConversationRepository.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkConversationReadNotify;
import com.bytedance.im.core.proto.ResponseBody;

public final class MarkReadNotifyHandler extends PushHandler {

    public MarkReadNotifyHandler() {
        super(IMCMD.MARK_READ_NOTIFY.getValue());
    }

    @Override
    public void handleNotify(int domain, ResponseBody responseBody) {
        final MarkConversationReadNotify markReadNotify = responseBody.mark_conversation_read_notify;
        TaskExecutor.execute(new Task<Conversation>() {
            @Override
            public Conversation onRun() {
                Conversation conv = AgeConfirmDialog.loadConversation(markReadNotify.conversation_id);
                if (conv == null) {
                    return null;
                }
                // Stale or repeated notifications, whose read_index is not past the stored one,
                // are dropped.
                if (markReadNotify.read_index <= conv.getReadIndex()) {
                    return null;
                }
                // Unread falls by the messages counted between the two indexes for the current uid
                // and is floored at 0; at 0 all mentions are cleared, otherwise mentions after the
                // new index are kept.
                long newUnread = conv.getUnreadCount() - UnreadManager.countUnread(conv.getConversationId(), conv
                        .getReadIndex(), markReadNotify.read_index, ImEnvironment.getInstance().getUserProvider().getUid());
                conv.setUnreadCount(newUnread >= 0 ? newUnread : 0);
                conv.setReadIndex(markReadNotify.read_index);
                if (newUnread <= 0L) {
                    MentionManager.clearMentions(markReadNotify.conversation_id);
                    conv.setUnreadSelfMentionedMessages(null);
                } else {
                    conv.setUnreadSelfMentionedMessages(MentionManager.getMentionsAfter(markReadNotify.conversation_id,
                            markReadNotify.read_index));
                }
                // A failed save returns null, so the repository is left untouched.
                if (!AgeConfirmDialog.saveNotifiedReadState(conv)) {
                    return null;
                }
                return conv;
            }
        }, new ResultCallback<Conversation>() {
            @Override
            public void onResult(Conversation input) {
                if (input == null) {
                    return;
                }
                // The loaded object itself is passed on, rather than its fields being copied onto
                // the repository's instance.
                ConversationRepository.getInstance().updateConversation(input, 3);
            }
        });

    }
}
