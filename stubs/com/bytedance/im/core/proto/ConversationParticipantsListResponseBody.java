// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ConversationParticipantsListResponseBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class ConversationParticipantsListResponseBody {
    public ParticipantsPage participants_page;

    public static final class Builder {
        private final ConversationParticipantsListResponseBody value = new ConversationParticipantsListResponseBody();

        public Builder participants_page(ParticipantsPage participants_page) {
            value.participants_page = participants_page;
            return this;
        }

        public ConversationParticipantsListResponseBody build() {
            return value;
        }
    }
}
