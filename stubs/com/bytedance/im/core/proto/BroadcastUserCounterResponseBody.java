// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.BroadcastUserCounterResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class BroadcastUserCounterResponseBody {
    public List<Long> conversation_short_id;
    public List<Long> user_count;

    public static final class Builder {
        private final BroadcastUserCounterResponseBody value = new BroadcastUserCounterResponseBody();

        public Builder conversation_short_id(List<Long> conversation_short_id) {
            value.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder user_count(List<Long> user_count) {
            value.user_count = user_count;
            return this;
        }

        public BroadcastUserCounterResponseBody build() {
            return value;
        }
    }
}
