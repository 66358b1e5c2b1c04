package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * The current user's own settings of a conversation.
 */
public class IMConversationSettingInfo {
    public boolean mute;
    public Map<String, String> ext;
}
