// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.UpdateConversationRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.Map;

/**
 * Stub conversation-update payload with writable fields, where Wire's are final. Its Builder fills
 * one instance, and build() returns that instance itself. Wire's build() returns a new immutable
 * copy instead.
 */
public final class UpdateConversationRequestBody {
    public String conversation_id;
    public String name;
    public String desc;
    public String icon;
    public String notice;
    public Map<String, String> core_ext;
    public Map<String, String> setting_ext;
    public Boolean mute;
    public Map<String, String> biz_ext;
    public Boolean clear_messages;
    public Boolean leave;
    public Boolean dissolve;

    public static final class Builder {
        private final UpdateConversationRequestBody value = new UpdateConversationRequestBody();

        public Builder conversation_id(String conversation_id) {
            value.conversation_id = conversation_id;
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

        public Builder biz_ext(Map<String, String> biz_ext) {
            value.biz_ext = biz_ext;
            return this;
        }

        public Builder clear_messages(Boolean clear_messages) {
            value.clear_messages = clear_messages;
            return this;
        }

        public Builder leave(Boolean leave) {
            value.leave = leave;
            return this;
        }

        public Builder dissolve(Boolean dissolve) {
            value.dissolve = dissolve;
            return this;
        }

        public UpdateConversationRequestBody build() {
            return value;
        }
    }
}
