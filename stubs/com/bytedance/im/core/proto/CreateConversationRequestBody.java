// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.CreateConversationRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;
import java.util.Map;

public final class CreateConversationRequestBody {
    public Integer conversation_type;
    public List<Long> participants;
    public String idempotent_id;
    public Map<String, String> biz_ext;

    public static final class Builder {
        private final CreateConversationRequestBody value = new CreateConversationRequestBody();

        public Builder conversation_type(Integer conversation_type) {
            value.conversation_type = conversation_type;
            return this;
        }

        public Builder participants(List<Long> participants) {
            value.participants = participants;
            return this;
        }

        public Builder idempotent_id(String idempotent_id) {
            value.idempotent_id = idempotent_id;
            return this;
        }

        public Builder biz_ext(Map<String, String> biz_ext) {
            value.biz_ext = biz_ext;
            return this;
        }

        public CreateConversationRequestBody build() {
            return value;
        }
    }
}
