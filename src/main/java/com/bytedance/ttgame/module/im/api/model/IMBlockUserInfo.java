package com.bytedance.ttgame.module.im.api.model;

/**
 * A user on the block list, and when they were put there.
 */
public class IMBlockUserInfo {
    public long uid;
    public long blockTime;
}
