// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.MarkConversationReadNotify (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class MarkConversationReadNotify {
    public String conversation_id;
    public Long read_index;

    public static final class Builder {
        private final MarkConversationReadNotify value = new MarkConversationReadNotify();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder read_index(Long read_index) {
            value.read_index = read_index;
            return this;
        }

        public MarkConversationReadNotify build() {
            return value;
        }
    }
}
