// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.GetFriendReceiveApplyListResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class GetFriendReceiveApplyListResponseBody {
    public Boolean has_more;
    public Long next_cursor;
    public Long total_count;
    public List<ApplyUserInfo> user_list;

    public static final class Builder {
        private final GetFriendReceiveApplyListResponseBody value = new GetFriendReceiveApplyListResponseBody();

        public Builder has_more(Boolean has_more) {
            value.has_more = has_more;
            return this;
        }

        public Builder next_cursor(Long next_cursor) {
            value.next_cursor = next_cursor;
            return this;
        }

        public Builder total_count(Long total_count) {
            value.total_count = total_count;
            return this;
        }

        public Builder user_list(List<ApplyUserInfo> user_list) {
            value.user_list = user_list;
            return this;
        }

        public GetFriendReceiveApplyListResponseBody build() {
            return value;
        }
    }
}
