// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.MessageBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;
import java.util.Map;

/**
 * Carries one chat message as public fields, each null until set; the Builder writes into a single
 * instance that every build() call returns, and ext and attachments keep the caller's own Map and
 * List rather than copies.
 */
public final class MessageBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long server_message_id;
    public Long index_in_conversation;
    public Integer message_type;
    public Long sender;
    public String content;
    public Map<String, String> ext;
    public Long create_time;
    public String client_message_id;
    public List<AttachmentInfo> attachments;

    public static final class Builder {
        private final MessageBody value = new MessageBody();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            value.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            value.conversation_type = conversation_type;
            return this;
        }

        public Builder server_message_id(Long server_message_id) {
            value.server_message_id = server_message_id;
            return this;
        }

        public Builder index_in_conversation(Long index_in_conversation) {
            value.index_in_conversation = index_in_conversation;
            return this;
        }

        public Builder message_type(Integer message_type) {
            value.message_type = message_type;
            return this;
        }

        public Builder sender(Long sender) {
            value.sender = sender;
            return this;
        }

        public Builder content(String content) {
            value.content = content;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            value.ext = ext;
            return this;
        }

        public Builder create_time(Long create_time) {
            value.create_time = create_time;
            return this;
        }

        public Builder client_message_id(String client_message_id) {
            value.client_message_id = client_message_id;
            return this;
        }

        public Builder attachments(List<AttachmentInfo> attachments) {
            value.attachments = attachments;
            return this;
        }

        public MessageBody build() {
            return value;
        }
    }
}
