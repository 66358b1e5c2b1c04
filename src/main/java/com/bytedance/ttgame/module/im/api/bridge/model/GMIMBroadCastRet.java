package com.bytedance.ttgame.module.im.api.bridge.model;

/**
 * A broadcast room, and the number of its users.
 */
public class GMIMBroadCastRet {
    public long conversationShortId;
    public int conversationType;
    public long count;
}
