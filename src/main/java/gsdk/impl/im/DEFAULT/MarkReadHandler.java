/*
 * Marks a conversation read locally and reports the new read state to the server. Both public
 * methods do their storage work in a background Task: load the conversation, update unread count,
 * read index and self-mention list, persist it, clear or trim the mention and unread bookkeeping,
 * then send a MARK_CONVERSATION_READ_V3 request. The ResultCallback copies those three fields onto
 * the conversation held by ConversationRepository. An early exit returns null, which skips both
 * the request and that in-memory update. The server's reply is not processed, as handleResponse is
 * empty.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkConversationReadRequestBody;
import com.bytedance.im.core.proto.RequestBody;

public final class MarkReadHandler extends ImRequest {

    public MarkReadHandler() {
        super(IMCMD.MARK_CONVERSATION_READ_V3.getValue());
    }

    public void markAllRead(final String conversationId) {
        TaskExecutor.execute(new Task<Conversation>() {
            @Override
            public Conversation onRun() {
                Conversation conv = AgeConfirmDialog.queryConversation(conversationId, false);
                // Nothing to do when the conversation is unknown or already fully read; && binds
                // tighter than ||, so the index check and a zero unread count must both hold.
                if (conv == null || (conv.getLastMessageIndex() <= conv.getReadIndex())
                        && conv.getUnreadCount() == 0) {
                    return null;
                }
                conv.setUnreadCount(0);
                // Setting the read index to the last message index counts every known message as
                // read.
                conv.setReadIndex(conv.getLastMessageIndex());
                conv.setUnreadSelfMentionedMessages(null);
                // If persisting fails, mention and unread clean-up, the request and the in-memory
                // update are all skipped.
                if (!AgeConfirmDialog.saveReadState(conv)) {
                    return null;
                }

                MentionManager.clearMentions(conversationId);
                UnreadManager.clearUnread(conversationId);

                // -1 means the total is not reported; when reported it is computed after the new
                // state has been saved.
                long total = ImEnvironment.getInstance().getOptions().reportTotalUnread
                        ? AgeConfirmDialog.getTotalUnreadCount(conv.getInboxType()) : -1;
                sendMarkReadRequest(conv, total);
                return conv;
            }
        }, new ResultCallback<Conversation>() {
            @Override
            public void onResult(Conversation input) {
                if (input == null) {
                    return;
                }
                // Only a conversation already held by the repository is updated; nothing is
                // inserted when it is absent.
                Conversation toUpdate = ConversationRepository.getInstance().getConversation(conversationId);
                if (toUpdate != null) {
                    toUpdate.setUnreadCount(input.getUnreadCount());
                    toUpdate.setReadIndex(input.getReadIndex());
                    toUpdate.setUnreadSelfMentionedMessages(input.getUnreadSelfMentionedMessages());
                    ConversationRepository.getInstance().updateConversation(toUpdate, 3);
                }
            }
        });
    }

    public void markReadUpTo(final String conversationId, final long readIndex) {
        TaskExecutor.execute(new Task<Conversation>() {
            @Override
            public Conversation onRun() {
                Conversation conv = AgeConfirmDialog.queryConversation(conversationId, false);
                // The read index only moves forward; an equal or lower index, as from a repeated
                // call, is ignored.
                if (conv == null || readIndex <= conv.getReadIndex()) {
                    return null;
                }
                // Unread falls by the messages counted between the old and new read index for the
                // current uid: 5 unread minus 3 gives 2, while 5 minus 7 gives -2, stored as 0.
                long newUnread = conv.getUnreadCount() - UnreadManager.countUnread(conversationId, conv
                        .getReadIndex(), readIndex, ImEnvironment.getInstance().getUserProvider().getUid());
                conv.setUnreadCount(newUnread >= 0 ? newUnread : 0);
                conv.setReadIndex(readIndex);
                // With nothing unread left all mentions are cleared; otherwise only mentions after
                // the new read index stay.
                if (newUnread <= 0L) {
                    MentionManager.clearMentions(conversationId);
                    conv.setUnreadSelfMentionedMessages(null);
                } else {
                    conv.setUnreadSelfMentionedMessages(MentionManager.getMentionsAfter(conversationId, readIndex));
                }
                if (!AgeConfirmDialog.saveReadState(conv)) {
                    return null;
                }

                // Recorded only after the conversation itself was saved.
                UnreadManager.saveReadIndex(conversationId, readIndex);

                long total = ImEnvironment.getInstance().getOptions().reportTotalUnread
                        ? AgeConfirmDialog.getTotalUnreadCount(conv.getInboxType()) : -1;
                sendMarkReadRequest(conv, total);
                return conv;
            }
        }, new ResultCallback<Conversation>() {
            @Override
            public void onResult(Conversation input) {
                if (input == null) {
                    return;
                }
                Conversation toUpdate = ConversationRepository.getInstance().getConversation(conversationId);
                if (toUpdate != null) {
                    toUpdate.setUnreadCount(input.getUnreadCount());
                    toUpdate.setReadIndex(input.getReadIndex());
                    toUpdate.setUnreadSelfMentionedMessages(input.getUnreadSelfMentionedMessages());
                    ConversationRepository.getInstance().updateConversation(toUpdate, 3);
                }
            }
        });
    }

    private void sendMarkReadRequest(Conversation conv, long totalSnapshot) {
        MarkConversationReadRequestBody.Builder builder = new MarkConversationReadRequestBody.Builder()
                .conversation_id(conv.getConversationId())
                .conversation_short_id(conv.getConversationShortId())
                .conversation_type(conv.getConversationType())
                .read_message_index(conv.getReadIndex())
                .conv_unread_count(conv.getUnreadCount());
        // The -1 sentinel leaves total_unread_count out of the request.
        if (totalSnapshot != -1L) {
            builder.total_unread_count(totalSnapshot);
        }

        RequestBody body = new RequestBody.Builder().mark_conversation_read_body(builder.build()).build();

        // No callback is passed, so nothing waits on the reply.
        sendRequest(conv.getInboxType(), body, null);
    }


    @Override
    public boolean isValidResponse(ImResponse resp) {
        return true;
    }

    @Override
    public void handleResponse(ImResponse resp, Runnable doneCallback) {
    }
}
