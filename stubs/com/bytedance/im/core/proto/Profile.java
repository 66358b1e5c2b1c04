// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.Profile (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class Profile {
    public Long uid;
    public String nick_name;
    public String protrait;
    public String basic_ext_info;
    public String detail_ext_info;

    public static final class Builder {
        private final Profile value = new Profile();

        public Builder uid(Long uid) {
            value.uid = uid;
            return this;
        }

        public Builder nick_name(String nick_name) {
            value.nick_name = nick_name;
            return this;
        }

        public Builder protrait(String protrait) {
            value.protrait = protrait;
            return this;
        }

        public Builder basic_ext_info(String basic_ext_info) {
            value.basic_ext_info = basic_ext_info;
            return this;
        }

        public Builder detail_ext_info(String detail_ext_info) {
            value.detail_ext_info = detail_ext_info;
            return this;
        }

        public Profile build() {
            return value;
        }
    }
}
