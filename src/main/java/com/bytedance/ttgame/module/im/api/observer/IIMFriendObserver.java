package com.bytedance.ttgame.module.im.api.observer;

import java.util.Map;

/**
 * Told when someone asks the user to be friends, becomes a friend, or ends a friendship.
 */
public interface IIMFriendObserver {
    void onReceiveFriendApply(int inbox, long fromUid, Map<String, String> ext);

    void onDeleteFriend(int inbox, long fromUid, Map<String, String> ext);

    void onAddFriend(int inbox, long fromUid, Map<String, String> ext);
}
