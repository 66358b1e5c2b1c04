// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ConversationParticipantsListRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class ConversationParticipantsListRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long cursor;

    public static final class Builder {
        private final ConversationParticipantsListRequestBody value = new ConversationParticipantsListRequestBody();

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

        public Builder cursor(Long cursor) {
            value.cursor = cursor;
            return this;
        }

        public ConversationParticipantsListRequestBody build() {
            return value;
        }
    }
}
