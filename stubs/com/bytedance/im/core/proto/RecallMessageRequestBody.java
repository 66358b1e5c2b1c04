// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.RecallMessageRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class RecallMessageRequestBody {
    public String conversation_id;
    public Long index_in_conversation;

    public static final class Builder {
        private final RecallMessageRequestBody value = new RecallMessageRequestBody();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder index_in_conversation(Long index_in_conversation) {
            value.index_in_conversation = index_in_conversation;
            return this;
        }

        public RecallMessageRequestBody build() {
            return value;
        }
    }
}
