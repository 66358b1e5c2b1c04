// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ProfileSearchInfoRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class ProfileSearchInfoRequestBody {
    public String search_key;

    public static final class Builder {
        private final ProfileSearchInfoRequestBody value = new ProfileSearchInfoRequestBody();

        public Builder search_key(String search_key) {
            value.search_key = search_key;
            return this;
        }

        public ProfileSearchInfoRequestBody build() {
            return value;
        }
    }
}
