// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.NewFriendMessageNotify (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.Map;

public final class NewFriendMessageNotify {
    public FriendMessageType message_type;
    public Long from_id;
    public Map<String, String> ext;

    public static final class Builder {
        private final NewFriendMessageNotify value = new NewFriendMessageNotify();

        public Builder message_type(FriendMessageType message_type) {
            value.message_type = message_type;
            return this;
        }

        public Builder from_id(Long from_id) {
            value.from_id = from_id;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            value.ext = ext;
            return this;
        }

        public NewFriendMessageNotify build() {
            return value;
        }
    }
}
