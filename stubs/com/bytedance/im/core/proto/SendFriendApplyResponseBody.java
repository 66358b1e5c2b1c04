// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.SendFriendApplyResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class SendFriendApplyResponseBody {
    public Integer status;
    public Long check_code;
    public String check_message;

    public static final class Builder {
        private final SendFriendApplyResponseBody value = new SendFriendApplyResponseBody();

        public Builder status(Integer status) {
            value.status = status;
            return this;
        }

        public Builder check_code(Long check_code) {
            value.check_code = check_code;
            return this;
        }

        public Builder check_message(String check_message) {
            value.check_message = check_message;
            return this;
        }

        public SendFriendApplyResponseBody build() {
            return value;
        }
    }
}
