// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.SendMessageRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;
import java.util.Map;

/**
 * Stub send payload whose Builder writes into one mutable instance that build() returns. Wire
 * builds a new immutable message and defaults attachments to an empty list, not null.
 */
public final class SendMessageRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Integer message_type;
    public String content;
    public Map<String, String> ext;
    public String client_message_id;
    public List<AttachmentInfo> attachments;

    public static final class Builder {
        private final SendMessageRequestBody value = new SendMessageRequestBody();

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

        public Builder message_type(Integer message_type) {
            value.message_type = message_type;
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

        public Builder client_message_id(String client_message_id) {
            value.client_message_id = client_message_id;
            return this;
        }

        public Builder attachments(List<AttachmentInfo> attachments) {
            value.attachments = attachments;
            return this;
        }

        public SendMessageRequestBody build() {
            return value;
        }
    }
}
