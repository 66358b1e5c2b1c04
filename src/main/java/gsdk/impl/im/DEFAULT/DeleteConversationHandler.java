/*
 * Deletes a conversation, either only on this device or by first sending a delete command to the
 * server and removing it locally once the server reports success. deleteConversation looks the
 * conversation up in ConversationRepository and either removes it at once or calls
 * sendDeleteRequest. The server reply arrives in handleRequest, which reads the id back from the
 * request parameters, looks the conversation up again and calls removeConversation.
 * removeConversation deletes in a background task, then reports the outcome to the callback and
 * notifies the repository. The stranger flag picks both the command id and the request body type.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.DeleteConversationRequestBody;
import com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public final class DeleteConversationHandler extends ImRequest<String> {

    /**
     * The command passed to super is fixed in the constructor, while sendDeleteRequest reads this
     * field on each call, so the two match only while the field keeps its constructed value.
     */
    public boolean stranger;

    public DeleteConversationHandler() {
        this(false, null);
    }

    public DeleteConversationHandler(boolean stranger, Callback2<String> callback) {
        // The command must be chosen from the parameter because super has to run before the field
        // is assigned.
        super(stranger ? IMCMD.DELETE_STRANGER_CONVERSATION.getValue() : IMCMD.MARK_CONVERSATION_DELETE.getValue(), callback);
        this.stranger = stranger;
    }

    @Override
    public void handleRequest(ImResponse response, Runnable retry) {
        if (response.isSuccess()) {
            // The conversation id was passed as the first request parameter
            String conversationId = (String) response.getRequestParams()[0];
            Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
            // A missing or temporary conversation fails with -1017 even though the server
            // succeeded.
            if (conversation == null || conversation.isTemp()) {
                onFailure(ImResponse.fromErrorCode(-1017));
                return;
            }
            removeConversation(conversation);
            return;
        }
        // Any unsuccessful response is reported as -9999, whatever the server returned.
        onFailure(ImResponse.fromErrorCode(-9999));
    }

    public void deleteConversation(String conversationId, boolean isLocal) {
        Logger2.log("DeleteConversationHandler delete, conversationId:" + conversationId + ", isLocal:" + isLocal + ", isStranger:" + stranger);
        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
        // A temporary conversation is never sent to the server or removed locally.
        if (conversation == null || conversation.isTemp()) {
            onFailure(ImResponse.fromErrorCode(-1017));
            return;
        }
        if (!isLocal) {
            sendDeleteRequest(conversation.getInboxType(), conversationId, conversation.getConversationShortId(), conversation.getConversationType(), conversation.getLastMessageIndex());
        } else {
            removeConversation(conversation);
        }
    }

    public void removeConversation(final Conversation conversation) {
        TaskExecutor.execute(new Task() {

            @Override
            public Object run() {
                // Runs on the executor, and its Boolean is handed to onResult.
                return deleteLocally();
            }

            public Boolean deleteLocally() {
                return AgeConfirmDialog.deleteConversation(conversation.getConversationId());
            }

        }, new ResultCallback<Boolean>() {

            @Override
            public void onResult(Boolean result) {
                if (result) {
                    // The callback hears of success before the repository is told of the deletion.
                    DeleteConversationHandler.this.onSuccess(conversation.getConversationId());
                    ConversationRepository.getInstance().onConversationDeleted(conversation);
                } else {
                    // A false result from the local delete is reported as -3001.
                    DeleteConversationHandler.this.onFailure(ImResponse.fromErrorCode(-3001));
                }
            }

        });
    }

    public void sendDeleteRequest(int inboxType, String conversationId, long conversationShortId, int conversationType, long lastMessageIndex) {
        ConversationStateHelper.onDeleteRequested(inboxType, conversationId);
        RequestBody requestBody;
        if (stranger) {
            // The stranger body carries only the short id, not the other conversation fields.
            DeleteStrangerConversationRequestBody body = new DeleteStrangerConversationRequestBody.Builder()
                    .conversation_short_id(conversationShortId).build();
            requestBody = new RequestBody.Builder().delete_stranger_conversation_body(body).build();
        } else {
            DeleteConversationRequestBody body = new DeleteConversationRequestBody.Builder()
                    .conversation_id(conversationId).conversation_short_id(conversationShortId)
                    .conversation_type(conversationType).last_message_index(lastMessageIndex).build();
            requestBody = new RequestBody.Builder().delete_conversation_body(body).build();
        }
        // The conversation id is the only request parameter, and handleRequest reads it back at
        // index 0.
        sendRequest(inboxType, requestBody, null, new Object[]{conversationId});
    }

    @Override
    public boolean isValid(ImResponse response) {
        // Every response passes this check, so success is decided only in handleRequest.
        return true;
    }

}
