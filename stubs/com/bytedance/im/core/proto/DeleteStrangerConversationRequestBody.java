// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class DeleteStrangerConversationRequestBody {
    public Long conversation_short_id;

    public static final class Builder {
        private final DeleteStrangerConversationRequestBody value = new DeleteStrangerConversationRequestBody();

        public Builder conversation_short_id(Long conversation_short_id) {
            value.conversation_short_id = conversation_short_id;
            return this;
        }

        public DeleteStrangerConversationRequestBody build() {
            return value;
        }
    }
}
