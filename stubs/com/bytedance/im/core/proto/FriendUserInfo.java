// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.FriendUserInfo (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.Map;

public final class FriendUserInfo {
    public Long apply_time_second;
    public Long user_id;
    public Map<String, String> ext;
    public Profile profile;

    public static final class Builder {
        private final FriendUserInfo value = new FriendUserInfo();

        public Builder apply_time_second(Long apply_time_second) {
            value.apply_time_second = apply_time_second;
            return this;
        }

        public Builder user_id(Long user_id) {
            value.user_id = user_id;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            value.ext = ext;
            return this;
        }

        public Builder profile(Profile profile) {
            value.profile = profile;
            return this;
        }

        public FriendUserInfo build() {
            return value;
        }
    }
}
