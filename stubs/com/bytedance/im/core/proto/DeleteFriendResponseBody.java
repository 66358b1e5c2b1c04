// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.DeleteFriendResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class DeleteFriendResponseBody {
    public List<Long> user_id;

    public static final class Builder {
        private final DeleteFriendResponseBody value = new DeleteFriendResponseBody();

        public Builder user_id(List<Long> user_id) {
            value.user_id = user_id;
            return this;
        }

        public DeleteFriendResponseBody build() {
            return value;
        }
    }
}
