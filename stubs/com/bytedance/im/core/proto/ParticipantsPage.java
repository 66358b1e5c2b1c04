// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ParticipantsPage (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class ParticipantsPage {
    public List<Participant> participants;
    public Boolean has_more;
    public Long cursor;

    public static final class Builder {
        private final ParticipantsPage value = new ParticipantsPage();

        public Builder participants(List<Participant> participants) {
            value.participants = participants;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            value.has_more = has_more;
            return this;
        }

        public Builder cursor(Long cursor) {
            value.cursor = cursor;
            return this;
        }

        public ParticipantsPage build() {
            return value;
        }
    }
}
