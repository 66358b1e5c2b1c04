package com.bytedance.ttgame.module.im.api.model;

/**
 * A friend request; applyStatus 0 waiting, 1 agreed, 2 rejected.
 */
public class IMFriendApplyInfo extends IMFriendInfo {
    public int applyStatus;
}
