// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.RequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

/**
 * Holds one nullable field for each kind of request payload, with a Builder whose setters write
 * into a single instance. A Wire-generated message has final fields, and its build() makes a new
 * immutable instance. In this stub the fields stay writable, and the Builder mutates and returns
 * one shared object.
 */
public final class RequestBody {
    public GetFriendListRequestBody get_friend_list_body;
    public GetFriendApplyListRequestBody get_friend_apply_list_body;
    public GetFriendReceiveApplyListRequestBody get_friend_receive_apply_list_body;
    public ProfileGetInfoRequestBody profile_get_info;
    public ProfileBatchGetInfoRequestBody profile_batch_get_info_body;
    public ProfileSearchInfoRequestBody profile_search_info_body;
    public ReplyFriendApplyRequestBody reply_friend_apply_body;
    public SendFriendApplyRequestBody send_friend_apply_body;
    public DeleteFriendRequestBody delete_friend_body;
    public DeleteConversationRequestBody delete_conversation_body;
    public DeleteStrangerConversationRequestBody delete_stranger_conversation_body;
    public ConversationParticipantsListRequestBody conversation_participants_body;
    public MarkConversationReadRequestBody mark_conversation_read_body;
    public BroadcastRecvMessageRequestBody broadcast_recv_message_body;
    public CreateConversationRequestBody create_conversation_body;
    public GetConversationInfoRequestBody get_conversation_info_body;
    public GetConversationListRequestBody get_conversation_list_body;
    public UpdateConversationRequestBody update_conversation_body;
    public UpdateParticipantsRequestBody update_participants_body;
    public SendMessageRequestBody send_message_body;
    public MessagesPerConversationRequestBody messages_per_conversation_body;
    public SendMessageRequestBody broadcast_send_message_body;
    public BroadcastUserCounterRequestBody broadcast_user_counter_body;
    public UploadTokenRequestBody upload_token_body;
    public UploadFileRequestBody upload_file_body;
    public RecallMessageRequestBody recall_message_body;
    public BlockListRequestBody block_list_body;

    public static final class Builder {
        private final RequestBody value = new RequestBody();

        public Builder get_friend_list_body(GetFriendListRequestBody get_friend_list_body) {
            value.get_friend_list_body = get_friend_list_body;
            return this;
        }

        public Builder get_friend_apply_list_body(GetFriendApplyListRequestBody get_friend_apply_list_body) {
            value.get_friend_apply_list_body = get_friend_apply_list_body;
            return this;
        }

        public Builder get_friend_receive_apply_list_body(GetFriendReceiveApplyListRequestBody get_friend_receive_apply_list_body) {
            value.get_friend_receive_apply_list_body = get_friend_receive_apply_list_body;
            return this;
        }

        public Builder profile_get_info(ProfileGetInfoRequestBody profile_get_info) {
            value.profile_get_info = profile_get_info;
            return this;
        }

        public Builder profile_batch_get_info_body(ProfileBatchGetInfoRequestBody profile_batch_get_info_body) {
            value.profile_batch_get_info_body = profile_batch_get_info_body;
            return this;
        }

        public Builder profile_search_info_body(ProfileSearchInfoRequestBody profile_search_info_body) {
            value.profile_search_info_body = profile_search_info_body;
            return this;
        }

        public Builder reply_friend_apply_body(ReplyFriendApplyRequestBody reply_friend_apply_body) {
            value.reply_friend_apply_body = reply_friend_apply_body;
            return this;
        }

        public Builder send_friend_apply_body(SendFriendApplyRequestBody send_friend_apply_body) {
            value.send_friend_apply_body = send_friend_apply_body;
            return this;
        }

        public Builder delete_friend_body(DeleteFriendRequestBody delete_friend_body) {
            value.delete_friend_body = delete_friend_body;
            return this;
        }

        public Builder delete_conversation_body(DeleteConversationRequestBody delete_conversation_body) {
            value.delete_conversation_body = delete_conversation_body;
            return this;
        }

        public Builder delete_stranger_conversation_body(DeleteStrangerConversationRequestBody delete_stranger_conversation_body) {
            value.delete_stranger_conversation_body = delete_stranger_conversation_body;
            return this;
        }

        public Builder conversation_participants_body(ConversationParticipantsListRequestBody conversation_participants_body) {
            value.conversation_participants_body = conversation_participants_body;
            return this;
        }

        public Builder mark_conversation_read_body(MarkConversationReadRequestBody mark_conversation_read_body) {
            value.mark_conversation_read_body = mark_conversation_read_body;
            return this;
        }

        public Builder broadcast_recv_message_body(BroadcastRecvMessageRequestBody broadcast_recv_message_body) {
            value.broadcast_recv_message_body = broadcast_recv_message_body;
            return this;
        }

        public Builder create_conversation_body(CreateConversationRequestBody create_conversation_body) {
            value.create_conversation_body = create_conversation_body;
            return this;
        }

        public Builder get_conversation_info_body(GetConversationInfoRequestBody get_conversation_info_body) {
            value.get_conversation_info_body = get_conversation_info_body;
            return this;
        }

        public Builder get_conversation_list_body(GetConversationListRequestBody get_conversation_list_body) {
            value.get_conversation_list_body = get_conversation_list_body;
            return this;
        }

        public Builder update_conversation_body(UpdateConversationRequestBody update_conversation_body) {
            value.update_conversation_body = update_conversation_body;
            return this;
        }

        public Builder update_participants_body(UpdateParticipantsRequestBody update_participants_body) {
            value.update_participants_body = update_participants_body;
            return this;
        }

        public Builder send_message_body(SendMessageRequestBody send_message_body) {
            value.send_message_body = send_message_body;
            return this;
        }

        public Builder messages_per_conversation_body(MessagesPerConversationRequestBody messages_per_conversation_body) {
            value.messages_per_conversation_body = messages_per_conversation_body;
            return this;
        }

        public Builder broadcast_send_message_body(SendMessageRequestBody broadcast_send_message_body) {
            value.broadcast_send_message_body = broadcast_send_message_body;
            return this;
        }

        public Builder broadcast_user_counter_body(BroadcastUserCounterRequestBody broadcast_user_counter_body) {
            value.broadcast_user_counter_body = broadcast_user_counter_body;
            return this;
        }

        public Builder upload_token_body(UploadTokenRequestBody upload_token_body) {
            value.upload_token_body = upload_token_body;
            return this;
        }

        public Builder upload_file_body(UploadFileRequestBody upload_file_body) {
            value.upload_file_body = upload_file_body;
            return this;
        }

        public Builder recall_message_body(RecallMessageRequestBody recall_message_body) {
            value.recall_message_body = recall_message_body;
            return this;
        }

        public Builder block_list_body(BlockListRequestBody block_list_body) {
            value.block_list_body = block_list_body;
            return this;
        }

        /**
         * Returns the same object on every call. A setter called after build() therefore still
         * changes the built body, and two build() calls give one instance. Wire's build()
         * constructs a fresh message each time.
         */
        public RequestBody build() {
            return value;
        }
    }
}
