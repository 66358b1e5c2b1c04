// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ProfileSearchInfoResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class ProfileSearchInfoResponseBody {
    public List<Profile> profile;

    public static final class Builder {
        private final ProfileSearchInfoResponseBody value = new ProfileSearchInfoResponseBody();

        public Builder profile(List<Profile> profile) {
            value.profile = profile;
            return this;
        }

        public ProfileSearchInfoResponseBody build() {
            return value;
        }
    }
}
