// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.UploadTokenRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class UploadTokenRequestBody {
    public Integer domain_id;

    public static final class Builder {
        private final UploadTokenRequestBody value = new UploadTokenRequestBody();

        public Builder domain_id(Integer domain_id) {
            value.domain_id = domain_id;
            return this;
        }

        public UploadTokenRequestBody build() {
            return value;
        }
    }
}
