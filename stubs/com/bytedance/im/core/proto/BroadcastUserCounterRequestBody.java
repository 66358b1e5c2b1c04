// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.BroadcastUserCounterRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class BroadcastUserCounterRequestBody {
    public List<Long> conversation_short_id;

    public static final class Builder {
        private final BroadcastUserCounterRequestBody value = new BroadcastUserCounterRequestBody();

        public Builder conversation_short_id(List<Long> conversation_short_id) {
            value.conversation_short_id = conversation_short_id;
            return this;
        }

        public BroadcastUserCounterRequestBody build() {
            return value;
        }
    }
}
