// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.SendFriendApplyRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.Map;

public final class SendFriendApplyRequestBody {
    public Long user_id;
    public Map<String, String> ext;

    public static final class Builder {
        private final SendFriendApplyRequestBody value = new SendFriendApplyRequestBody();

        public Builder user_id(Long user_id) {
            value.user_id = user_id;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            value.ext = ext;
            return this;
        }

        public SendFriendApplyRequestBody build() {
            return value;
        }
    }
}
