// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.UpdateParticipantsRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;
import java.util.Map;

/**
 * Stub participants payload whose build() returns the Builder's own mutable instance. Its add and
 * remove lists stay null unless set. Wire defaults both to empty lists.
 */
public final class UpdateParticipantsRequestBody {
    public String conversation_id;
    public List<Long> add;
    public List<Long> remove;
    public Long user_id;
    public Integer role;
    public String alias;
    public Map<String, String> biz_ext;

    public static final class Builder {
        private final UpdateParticipantsRequestBody value = new UpdateParticipantsRequestBody();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder add(List<Long> add) {
            value.add = add;
            return this;
        }

        public Builder remove(List<Long> remove) {
            value.remove = remove;
            return this;
        }

        public Builder user_id(Long user_id) {
            value.user_id = user_id;
            return this;
        }

        public Builder role(Integer role) {
            value.role = role;
            return this;
        }

        public Builder alias(String alias) {
            value.alias = alias;
            return this;
        }

        public Builder biz_ext(Map<String, String> biz_ext) {
            value.biz_ext = biz_ext;
            return this;
        }

        public UpdateParticipantsRequestBody build() {
            return value;
        }
    }
}
