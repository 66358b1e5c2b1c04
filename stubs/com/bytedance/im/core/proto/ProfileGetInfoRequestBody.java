// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ProfileGetInfoRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class ProfileGetInfoRequestBody {
    public Long userid;
    public Boolean from_source;

    public static final class Builder {
        private final ProfileGetInfoRequestBody value = new ProfileGetInfoRequestBody();

        public Builder userid(Long userid) {
            value.userid = userid;
            return this;
        }

        public Builder from_source(Boolean from_source) {
            value.from_source = from_source;
            return this;
        }

        public ProfileGetInfoRequestBody build() {
            return value;
        }
    }
}
