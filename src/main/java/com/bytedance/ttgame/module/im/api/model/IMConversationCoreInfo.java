package com.bytedance.ttgame.module.im.api.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The shared facts of a conversation, the same for every member.
 */
public class IMConversationCoreInfo {
    public String name;
    /**
     * uid of the owner.
     */
    public long owner;
    public String desc;
    public String icon;
    public String notice;
    public Map<String, String> ext = new HashMap<>();
}
