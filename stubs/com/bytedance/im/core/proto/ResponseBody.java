// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

/**
 * Holds one nullable field for each kind of response or notify payload. The fields here are
 * writable, and the Builder fills and returns one shared instance. A Wire-generated message keeps
 * its fields final and builds a new immutable object.
 */
public final class ResponseBody {
    public GetFriendListResponseBody get_friend_list_body;
    public GetFriendApplyListResponseBody get_friend_apply_list_body;
    public GetFriendReceiveApplyListResponseBody get_friend_receive_apply_list_body;
    public SendFriendApplyResponseBody send_friend_apply_body;
    public ReplyFriendApplyResponseBody reply_friend_apply_body;
    public ProfileBatchGetInfoResponseBody profile_batch_get_info_body;
    public ProfileGetInfoResponseBody profile_get_info;
    public ProfileSearchInfoResponseBody profile_search_info_body;
    public DeleteFriendResponseBody delete_friend_body;
    public ConversationParticipantsListResponseBody conversation_participants_body;
    public BroadcastRecvMessageResponseBody broadcast_recv_message_body;
    public NewFriendMessageNotify new_friend_message_notify;
    public MarkConversationReadNotify mark_conversation_read_notify;
    public ConversationInfo conversation_info_body;
    public ConversationListResponseBody conversation_list_body;
    public MessageBody send_message_body;
    public MessagesPerConversationResponseBody messages_per_conversation_body;
    public NewMessageNotify new_message_notify;
    public BroadcastUserCounterResponseBody broadcast_user_counter_body;
    public UploadTokenResponseBody upload_token_body;
    public UploadFileResponseBody upload_file_body;
    public BlockListResponseBody block_list_body;

    public static final class Builder {
        private final ResponseBody value = new ResponseBody();

        public Builder get_friend_list_body(GetFriendListResponseBody get_friend_list_body) {
            value.get_friend_list_body = get_friend_list_body;
            return this;
        }

        public Builder get_friend_apply_list_body(GetFriendApplyListResponseBody get_friend_apply_list_body) {
            value.get_friend_apply_list_body = get_friend_apply_list_body;
            return this;
        }

        public Builder get_friend_receive_apply_list_body(GetFriendReceiveApplyListResponseBody get_friend_receive_apply_list_body) {
            value.get_friend_receive_apply_list_body = get_friend_receive_apply_list_body;
            return this;
        }

        public Builder send_friend_apply_body(SendFriendApplyResponseBody send_friend_apply_body) {
            value.send_friend_apply_body = send_friend_apply_body;
            return this;
        }

        public Builder reply_friend_apply_body(ReplyFriendApplyResponseBody reply_friend_apply_body) {
            value.reply_friend_apply_body = reply_friend_apply_body;
            return this;
        }

        public Builder profile_batch_get_info_body(ProfileBatchGetInfoResponseBody profile_batch_get_info_body) {
            value.profile_batch_get_info_body = profile_batch_get_info_body;
            return this;
        }

        public Builder profile_get_info(ProfileGetInfoResponseBody profile_get_info) {
            value.profile_get_info = profile_get_info;
            return this;
        }

        public Builder profile_search_info_body(ProfileSearchInfoResponseBody profile_search_info_body) {
            value.profile_search_info_body = profile_search_info_body;
            return this;
        }

        public Builder delete_friend_body(DeleteFriendResponseBody delete_friend_body) {
            value.delete_friend_body = delete_friend_body;
            return this;
        }

        public Builder conversation_participants_body(ConversationParticipantsListResponseBody conversation_participants_body) {
            value.conversation_participants_body = conversation_participants_body;
            return this;
        }

        public Builder broadcast_recv_message_body(BroadcastRecvMessageResponseBody broadcast_recv_message_body) {
            value.broadcast_recv_message_body = broadcast_recv_message_body;
            return this;
        }

        public Builder new_friend_message_notify(NewFriendMessageNotify new_friend_message_notify) {
            value.new_friend_message_notify = new_friend_message_notify;
            return this;
        }

        public Builder mark_conversation_read_notify(MarkConversationReadNotify mark_conversation_read_notify) {
            value.mark_conversation_read_notify = mark_conversation_read_notify;
            return this;
        }

        public Builder conversation_info_body(ConversationInfo conversation_info_body) {
            value.conversation_info_body = conversation_info_body;
            return this;
        }

        public Builder conversation_list_body(ConversationListResponseBody conversation_list_body) {
            value.conversation_list_body = conversation_list_body;
            return this;
        }

        public Builder send_message_body(MessageBody send_message_body) {
            value.send_message_body = send_message_body;
            return this;
        }

        public Builder messages_per_conversation_body(MessagesPerConversationResponseBody messages_per_conversation_body) {
            value.messages_per_conversation_body = messages_per_conversation_body;
            return this;
        }

        public Builder new_message_notify(NewMessageNotify new_message_notify) {
            value.new_message_notify = new_message_notify;
            return this;
        }

        public Builder broadcast_user_counter_body(BroadcastUserCounterResponseBody broadcast_user_counter_body) {
            value.broadcast_user_counter_body = broadcast_user_counter_body;
            return this;
        }

        public Builder upload_token_body(UploadTokenResponseBody upload_token_body) {
            value.upload_token_body = upload_token_body;
            return this;
        }

        public Builder upload_file_body(UploadFileResponseBody upload_file_body) {
            value.upload_file_body = upload_file_body;
            return this;
        }

        public Builder block_list_body(BlockListResponseBody block_list_body) {
            value.block_list_body = block_list_body;
            return this;
        }

        /**
         * Hands back the Builder's own instance rather than a copy, so later setter calls still
         * alter it. Wire creates a new message on each build().
         */
        public ResponseBody build() {
            return value;
        }
    }
}
