// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.MessagesPerConversationRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class MessagesPerConversationRequestBody {
    public String conversation_id;
    public Long anchor_index;
    public Integer limit;

    public static final class Builder {
        private final MessagesPerConversationRequestBody value = new MessagesPerConversationRequestBody();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder anchor_index(Long anchor_index) {
            value.anchor_index = anchor_index;
            return this;
        }

        public Builder limit(Integer limit) {
            value.limit = limit;
            return this;
        }

        public MessagesPerConversationRequestBody build() {
            return value;
        }
    }
}
