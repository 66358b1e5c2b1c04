// Stand-in for the IM SDK's enum com.bytedance.im.core.proto.FriendMessageType: what a friend push tells.
package com.bytedance.im.core.proto;

public enum FriendMessageType {
    SendApply(1),
    DeleteFriend(2),
    AddFriend(3),
    RejectApply(4);

    public final int value;

    FriendMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
