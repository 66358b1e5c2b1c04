// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.Response (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class Response {
    public Integer cmd;
    public Long sequence_id;
    public Integer status_code;
    public String error_desc;
    public Integer inbox_type;
    public String log_id;
    public ResponseBody body;

    public static final class Builder {
        private final Response value = new Response();

        public Builder cmd(Integer cmd) {
            value.cmd = cmd;
            return this;
        }

        public Builder sequence_id(Long sequence_id) {
            value.sequence_id = sequence_id;
            return this;
        }

        public Builder status_code(Integer status_code) {
            value.status_code = status_code;
            return this;
        }

        public Builder error_desc(String error_desc) {
            value.error_desc = error_desc;
            return this;
        }

        public Builder inbox_type(Integer inbox_type) {
            value.inbox_type = inbox_type;
            return this;
        }

        public Builder log_id(String log_id) {
            value.log_id = log_id;
            return this;
        }

        public Builder body(ResponseBody body) {
            value.body = body;
            return this;
        }

        public Response build() {
            return value;
        }
    }
}
