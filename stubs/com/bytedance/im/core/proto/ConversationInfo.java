// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ConversationInfo (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.Map;

/**
 * Mutable holder for one conversation. Unlike a Wire-generated message, build() hands back the
 * builder's own instance, so setters called after build() still change it, and equals compares
 * identity only.
 */
public final class ConversationInfo {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public String name;
    public String desc;
    public String icon;
    public String notice;
    public Long owner;
    public Map<String, String> core_ext;
    public Map<String, String> setting_ext;
    public Boolean mute;
    public Integer member_count;
    public Boolean is_member;
    public Boolean dissolved;
    public Integer role;
    public String alias;
    public MessageBody last_message;
    public Long last_message_index;
    public Long read_index;
    public Long unread_count;
    public Long updated_time;

    public static final class Builder {
        private final ConversationInfo value = new ConversationInfo();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            value.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            value.conversation_type = conversation_type;
            return this;
        }

        public Builder name(String name) {
            value.name = name;
            return this;
        }

        public Builder desc(String desc) {
            value.desc = desc;
            return this;
        }

        public Builder icon(String icon) {
            value.icon = icon;
            return this;
        }

        public Builder notice(String notice) {
            value.notice = notice;
            return this;
        }

        public Builder owner(Long owner) {
            value.owner = owner;
            return this;
        }

        /**
         * An unset core_ext or setting_ext stays null here, while a Wire-generated message gives
         * an empty map.
         */
        public Builder core_ext(Map<String, String> core_ext) {
            value.core_ext = core_ext;
            return this;
        }

        public Builder setting_ext(Map<String, String> setting_ext) {
            value.setting_ext = setting_ext;
            return this;
        }

        public Builder mute(Boolean mute) {
            value.mute = mute;
            return this;
        }

        public Builder member_count(Integer member_count) {
            value.member_count = member_count;
            return this;
        }

        public Builder is_member(Boolean is_member) {
            value.is_member = is_member;
            return this;
        }

        public Builder dissolved(Boolean dissolved) {
            value.dissolved = dissolved;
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

        public Builder last_message(MessageBody last_message) {
            value.last_message = last_message;
            return this;
        }

        public Builder last_message_index(Long last_message_index) {
            value.last_message_index = last_message_index;
            return this;
        }

        public Builder read_index(Long read_index) {
            value.read_index = read_index;
            return this;
        }

        public Builder unread_count(Long unread_count) {
            value.unread_count = unread_count;
            return this;
        }

        public Builder updated_time(Long updated_time) {
            value.updated_time = updated_time;
            return this;
        }

        public ConversationInfo build() {
            return value;
        }
    }
}
