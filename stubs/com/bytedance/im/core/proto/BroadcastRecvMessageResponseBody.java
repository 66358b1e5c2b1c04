// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class BroadcastRecvMessageResponseBody {
    public List<MessageBody> messages;
    public Long next_cursor;
    public Boolean has_more;

    public static final class Builder {
        private final BroadcastRecvMessageResponseBody value = new BroadcastRecvMessageResponseBody();

        public Builder messages(List<MessageBody> messages) {
            value.messages = messages;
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

        public BroadcastRecvMessageResponseBody build() {
            return value;
        }
    }
}
