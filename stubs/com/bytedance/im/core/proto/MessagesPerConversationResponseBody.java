// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.MessagesPerConversationResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class MessagesPerConversationResponseBody {
    public List<MessageBody> messages;
    public Boolean has_more;
    public Long next_cursor;

    public static final class Builder {
        private final MessagesPerConversationResponseBody value = new MessagesPerConversationResponseBody();

        public Builder messages(List<MessageBody> messages) {
            value.messages = messages;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            value.has_more = has_more;
            return this;
        }

        public Builder next_cursor(Long next_cursor) {
            value.next_cursor = next_cursor;
            return this;
        }

        public MessagesPerConversationResponseBody build() {
            return value;
        }
    }
}
