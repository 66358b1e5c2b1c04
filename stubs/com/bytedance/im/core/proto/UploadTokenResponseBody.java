// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.UploadTokenResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class UploadTokenResponseBody {
    public List<String> upload_domains;
    public String authorization;
    public String user_key;

    public static final class Builder {
        private final UploadTokenResponseBody value = new UploadTokenResponseBody();

        public Builder upload_domains(List<String> upload_domains) {
            value.upload_domains = upload_domains;
            return this;
        }

        public Builder authorization(String authorization) {
            value.authorization = authorization;
            return this;
        }

        public Builder user_key(String user_key) {
            value.user_key = user_key;
            return this;
        }

        public UploadTokenResponseBody build() {
            return value;
        }
    }
}
