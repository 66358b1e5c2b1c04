// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ConversationListResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class ConversationListResponseBody {
    public List<ConversationInfo> conversations;

    public static final class Builder {
        private final ConversationListResponseBody value = new ConversationListResponseBody();

        public Builder conversations(List<ConversationInfo> conversations) {
            value.conversations = conversations;
            return this;
        }

        public ConversationListResponseBody build() {
            return value;
        }
    }
}
