// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.UploadFileResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class UploadFileResponseBody {
    public String remote_url;
    public String preview_url;
    public String thumb_url;
    public String video_cover_url;

    public static final class Builder {
        private final UploadFileResponseBody value = new UploadFileResponseBody();

        public Builder remote_url(String remote_url) {
            value.remote_url = remote_url;
            return this;
        }

        public Builder preview_url(String preview_url) {
            value.preview_url = preview_url;
            return this;
        }

        public Builder thumb_url(String thumb_url) {
            value.thumb_url = thumb_url;
            return this;
        }

        public Builder video_cover_url(String video_cover_url) {
            value.video_cover_url = video_cover_url;
            return this;
        }

        public UploadFileResponseBody build() {
            return value;
        }
    }
}
