// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.Request (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class Request {
    public Integer cmd;
    public Long sequence_id;
    public String token;
    public Integer inbox_type;
    public RequestBody body;

    public static final class Builder {
        private final Request value = new Request();

        public Builder cmd(Integer cmd) {
            value.cmd = cmd;
            return this;
        }

        public Builder sequence_id(Long sequence_id) {
            value.sequence_id = sequence_id;
            return this;
        }

        public Builder token(String token) {
            value.token = token;
            return this;
        }

        public Builder inbox_type(Integer inbox_type) {
            value.inbox_type = inbox_type;
            return this;
        }

        public Builder body(RequestBody body) {
            value.body = body;
            return this;
        }

        public Request build() {
            return value;
        }
    }
}
