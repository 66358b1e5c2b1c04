// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.BlockListRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class BlockListRequestBody {
    public List<Long> user_ids;
    public Boolean block;
    public String conversation_id;
    public Long cursor;
    public Integer limit;

    public static final class Builder {
        private final BlockListRequestBody value = new BlockListRequestBody();

        public Builder user_ids(List<Long> user_ids) {
            value.user_ids = user_ids;
            return this;
        }

        public Builder block(Boolean block) {
            value.block = block;
            return this;
        }

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder cursor(Long cursor) {
            value.cursor = cursor;
            return this;
        }

        public Builder limit(Integer limit) {
            value.limit = limit;
            return this;
        }

        public BlockListRequestBody build() {
            return value;
        }
    }
}
