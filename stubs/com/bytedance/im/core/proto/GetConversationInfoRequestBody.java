// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.GetConversationInfoRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class GetConversationInfoRequestBody {
    public String conversation_id;
    public Integer conversation_type;

    public static final class Builder {
        private final GetConversationInfoRequestBody value = new GetConversationInfoRequestBody();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            value.conversation_type = conversation_type;
            return this;
        }

        public GetConversationInfoRequestBody build() {
            return value;
        }
    }
}
