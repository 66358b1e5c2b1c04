// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.Participant (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

public final class Participant {
    public Long user_id;
    public Integer role;
    public String alias;
    public Long sort_order;

    public static final class Builder {
        private final Participant value = new Participant();

        public Builder user_id(Long user_id) {
            value.user_id = user_id;
            return this;
        }

        public Builder role(Integer role) {
            value.role = role;
            return this;
        }

        public Builder alias(String alias) {
            value.alias = alias;
            return this;
        }

        public Builder sort_order(Long sort_order) {
            value.sort_order = sort_order;
            return this;
        }

        public Participant build() {
            return value;
        }
    }
}
