// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ProfileBatchGetInfoResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class ProfileBatchGetInfoResponseBody {
    public List<Profile> profiles;

    public static final class Builder {
        private final ProfileBatchGetInfoResponseBody value = new ProfileBatchGetInfoResponseBody();

        public Builder profiles(List<Profile> profiles) {
            value.profiles = profiles;
            return this;
        }

        public ProfileBatchGetInfoResponseBody build() {
            return value;
        }
    }
}
