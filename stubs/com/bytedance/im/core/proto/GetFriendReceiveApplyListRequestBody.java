// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.GetFriendReceiveApplyListRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class GetFriendReceiveApplyListRequestBody {
    public Long cursor;
    public Long limit;
    public Boolean get_total_count;
    public Integer status;

    public static final class Builder {
        private final GetFriendReceiveApplyListRequestBody value = new GetFriendReceiveApplyListRequestBody();

        public Builder cursor(Long cursor) {
            value.cursor = cursor;
            return this;
        }

        public Builder limit(Long limit) {
            value.limit = limit;
            return this;
        }

        public Builder get_total_count(Boolean get_total_count) {
            value.get_total_count = get_total_count;
            return this;
        }

        public Builder status(Integer status) {
            value.status = status;
            return this;
        }

        public GetFriendReceiveApplyListRequestBody build() {
            return value;
        }
    }
}
