// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ReplyFriendApplyRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;
import java.util.Map;

public final class ReplyFriendApplyRequestBody {
    public List<Long> user_id;
    public Integer attitude;
    public Map<String, String> ext;

    public static final class Builder {
        private final ReplyFriendApplyRequestBody value = new ReplyFriendApplyRequestBody();

        public Builder user_id(List<Long> user_id) {
            value.user_id = user_id;
            return this;
        }

        public Builder attitude(Integer attitude) {
            value.attitude = attitude;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            value.ext = ext;
            return this;
        }

        public ReplyFriendApplyRequestBody build() {
            return value;
        }
    }
}
