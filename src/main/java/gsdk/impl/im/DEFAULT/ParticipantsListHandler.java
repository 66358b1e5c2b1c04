/*
 * Downloads the full member list of a conversation page by page and delivers it once.
 * requestParticipants starts at cursor 0; each successful response appends its members to
 * participants and, while has_more is set, requests the next page with the returned cursor. After
 * the last page a background Task replaces the cached members with the whole list, and the
 * callback optionally updates ConversationRepository before passing the list on. A
 * per-conversation loading flag in ConversationStateHelper blocks overlapping fetches and is
 * cleared when a page fails, finishes the list or leads to the next request.
 */
package gsdk.impl.im.DEFAULT;

import android.util.Pair;

import com.bytedance.im.core.proto.ConversationParticipantsListRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantsPage;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsListHandler extends ImRequest<List<ConversationMember>> {

    /**
     * Grows across all pages fetched by this instance and is the list finally delivered.
     */
    public List<ConversationMember> participants = new ArrayList<>();
    /**
     * Gates only the ConversationRepository updates; the participants cache is rewritten either
     * way.
     */
    public boolean saveToLocal;

    public ParticipantsListHandler(Callback2<List<ConversationMember>> callback, boolean saveToLocal) {
        super(IMCMD.CONVERSATION_PARTICIPANTS_LIST.getValue(), callback);
        this.saveToLocal = saveToLocal;
    }

    public ParticipantsListHandler() {
        // No callback, and results are written to the repository.
        this(null, true);
    }

    @Override
    public boolean isValidResponse(ImResponse resp) {
        return (resp.getResponse().body != null && resp.getResponse().body.conversation_participants_body != null && resp
                .getResponse().body.conversation_participants_body.participants_page != null);
    }

    @Override
    public void handleResponse(ImResponse resp, final Runnable doneCallback) {
        boolean success = false;
        if (resp.isSuccess()) {
            if (isValidResponse(resp)) {
                success = true;
            }
        }
        if (success) {
            ParticipantsPage participantsPage = resp.getResponse().body.conversation_participants_body.participants_page;
            // The conversation id that fetchParticipants passed first to sendRequest.
            final String conversationId = (String) resp.getRequestArgs()[0];
            List<ConversationMember> newPage = MessageConverter.toMembers(conversationId, participantsPage
                    .participants);
            participants.addAll(newPage);
            if (participantsPage.has_more) {
                // The flag must be cleared first; otherwise fetchParticipants would see a fetch in
                // progress and return -1 without sending the next page.
                ConversationStateHelper.finishLoadingMembers(conversationId);
                fetchParticipants(conversationId, participantsPage.cursor, resp.getCallback());
                doneCallback.run();
            } else {
                TaskExecutor.execute(new Task<Pair<Conversation, List<ConversationMember>>>() {
                    @Override
                    public Pair<Conversation, List<ConversationMember>> onRun() {
                        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
                        // 删除数据，将数据缓存
                        ConversationParticipantsCache.deleteMembers(conversationId);
                        // Old cached members are deleted before the full list is saved; -1 is
                        // passed as the type when the repository lacks the conversation.
                        ConversationParticipantsCache.saveMembers(conversationId, conversation == null ? -1 : conversation
                                .getConversationType(), participants);
                        // Reloaded from storage after the save, for the repository update below.
                        Conversation toUpdate = AgeConfirmDialog.loadConversation(conversationId);
                        return new Pair<>(toUpdate, participants);
                    }
                }, new ResultCallback<Pair<Conversation, List<ConversationMember>>>() {
                    @Override
                    public void onResult(Pair<Conversation, List<ConversationMember>> input) {
                        if (saveToLocal) {
                            if (input.first != null) {
                                ConversationRepository.getInstance().updateConversation(input.first, 7);
                            }
                            // An empty list leaves the repository's members unchanged.
                            if (input.second != null && !input.second.isEmpty()) {
                                ConversationRepository.getInstance().updateMembers(conversationId, input.second);
                            }
                        }
                        ConversationStateHelper.finishLoadingMembers(conversationId);
                        notifySuccess(input.second);
                        doneCallback.run();
                        NetInitCallback.create(resp, true).report();
                    }
                });
            }
        } else {
            // Clearing the flag on failure lets a later request start.
            ConversationStateHelper.finishLoadingMembers((String) resp.getRequestArgs()[0]);
            notifyFailure(resp);
            doneCallback.run();
            NetInitCallback.create(resp, false).report();
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public long requestParticipants(String conversationId, RequestCallback callback) {
        return fetchParticipants(conversationId, 0L, callback);
    }

    private long fetchParticipants(final String conversationId, final long cursor, final RequestCallback callback) {
        // A fetch already running for this conversation makes this call return -1 and send
        // nothing.
        if (ConversationStateHelper.isLoadingMembers(conversationId)) {
            return -1L;
        }
        ConversationStateHelper.startLoadingMembers(conversationId);
        // Short id, type and inbox for the request come from the repository's conversation.
        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
        ConversationParticipantsListRequestBody requestBody = new ConversationParticipantsListRequestBody
                .Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType()).cursor(cursor)
                .build();
        RequestBody body = new RequestBody.Builder().conversation_participants_body(requestBody).build();
        // conversationId and cursor become the request args read back in handleResponse;
        // sendRequest's result is returned as is.
        return sendRequest(conversation.getInboxType(), body, callback, conversationId, cursor);
    }
}
