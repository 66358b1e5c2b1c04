// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.MarkConversationReadRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

/**
 * Holds a read-mark request in public fields, each null until set; build() returns the Builder's
 * one instance, so setters called after build() still change that object.
 */
public final class MarkConversationReadRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long read_message_index;
    public Long conv_unread_count;
    public Long total_unread_count;

    public static final class Builder {
        private final MarkConversationReadRequestBody value = new MarkConversationReadRequestBody();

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

        public Builder read_message_index(Long read_message_index) {
            value.read_message_index = read_message_index;
            return this;
        }

        public Builder conv_unread_count(Long conv_unread_count) {
            value.conv_unread_count = conv_unread_count;
            return this;
        }

        public Builder total_unread_count(Long total_unread_count) {
            value.total_unread_count = total_unread_count;
            return this;
        }

        public MarkConversationReadRequestBody build() {
            return value;
        }
    }
}
