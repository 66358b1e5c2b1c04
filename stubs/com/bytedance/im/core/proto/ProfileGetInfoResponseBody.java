// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ProfileGetInfoResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class ProfileGetInfoResponseBody {
    public Profile profile;

    public static final class Builder {
        private final ProfileGetInfoResponseBody value = new ProfileGetInfoResponseBody();

        public Builder profile(Profile profile) {
            value.profile = profile;
            return this;
        }

        public ProfileGetInfoResponseBody build() {
            return value;
        }
    }
}
