// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.GetConversationListRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class GetConversationListRequestBody {
    public Long cursor;

    public static final class Builder {
        private final GetConversationListRequestBody value = new GetConversationListRequestBody();

        public Builder cursor(Long cursor) {
            value.cursor = cursor;
            return this;
        }

        public GetConversationListRequestBody build() {
            return value;
        }
    }
}
