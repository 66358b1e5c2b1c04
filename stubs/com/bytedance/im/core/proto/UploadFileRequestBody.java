// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.UploadFileRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class UploadFileRequestBody {
    public Integer domain_id;
    public String uri;
    public String vid;
    public String cover_uri;
    public String file_type;

    public static final class Builder {
        private final UploadFileRequestBody value = new UploadFileRequestBody();

        public Builder domain_id(Integer domain_id) {
            value.domain_id = domain_id;
            return this;
        }

        public Builder uri(String uri) {
            value.uri = uri;
            return this;
        }

        public Builder vid(String vid) {
            value.vid = vid;
            return this;
        }

        public Builder cover_uri(String cover_uri) {
            value.cover_uri = cover_uri;
            return this;
        }

        public Builder file_type(String file_type) {
            value.file_type = file_type;
            return this;
        }

        public UploadFileRequestBody build() {
            return value;
        }
    }
}
