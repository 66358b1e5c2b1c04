// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.BlockListResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class BlockListResponseBody {
    public List<Long> user_ids;
    public List<Long> block_times;
    public Boolean blocked;
    public Long next_cursor;
    public Boolean has_more;

    public static final class Builder {
        private final BlockListResponseBody value = new BlockListResponseBody();

        public Builder user_ids(List<Long> user_ids) {
            value.user_ids = user_ids;
            return this;
        }

        public Builder block_times(List<Long> block_times) {
            value.block_times = block_times;
            return this;
        }

        public Builder blocked(Boolean blocked) {
            value.blocked = blocked;
            return this;
        }

        public Builder next_cursor(Long next_cursor) {
            value.next_cursor = next_cursor;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            value.has_more = has_more;
            return this;
        }

        public BlockListResponseBody build() {
            return value;
        }
    }
}
