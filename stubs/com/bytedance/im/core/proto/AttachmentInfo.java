// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.AttachmentInfo (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.Map;

/**
 * Unlike a Wire-generated message, build() hands back the builder's own mutable instance, and an
 * unset ext stays null rather than becoming an empty map.
 */
public final class AttachmentInfo {
    public String remote_url;
    public String type;
    public String mime_type;
    public String hash;
    public String display_type;
    public Long length;
    public Map<String, String> ext;

    public static final class Builder {
        private final AttachmentInfo value = new AttachmentInfo();

        public Builder remote_url(String remote_url) {
            value.remote_url = remote_url;
            return this;
        }

        public Builder type(String type) {
            value.type = type;
            return this;
        }

        public Builder mime_type(String mime_type) {
            value.mime_type = mime_type;
            return this;
        }

        public Builder hash(String hash) {
            value.hash = hash;
            return this;
        }

        public Builder display_type(String display_type) {
            value.display_type = display_type;
            return this;
        }

        public Builder length(Long length) {
            value.length = length;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            value.ext = ext;
            return this;
        }

        public AttachmentInfo build() {
            return value;
        }
    }
}
