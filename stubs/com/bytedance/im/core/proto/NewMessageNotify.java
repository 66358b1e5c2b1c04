// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.NewMessageNotify (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class NewMessageNotify {
    public String conversation_id;
    public MessageBody message;
    public ConversationInfo conversation;

    public static final class Builder {
        private final NewMessageNotify value = new NewMessageNotify();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder message(MessageBody message) {
            value.message = message;
            return this;
        }

        public Builder conversation(ConversationInfo conversation) {
            value.conversation = conversation;
            return this;
        }

        public NewMessageNotify build() {
            return value;
        }
    }
}
