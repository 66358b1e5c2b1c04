package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.NewFriendMessageNotify;

/**
 * Told of the friend pushes; FriendManager calls onSendApply, onDeleteFriend and onAddFriend,
 * which reach the notify methods an observer implements.
 */
public interface FriendObserver {
    default void notifyFriendApplyReceived(int inbox, NewFriendMessageNotify notify) {
    }

    default void notifyFriendDeleted(int inbox, NewFriendMessageNotify notify) {
    }

    default void notifyFriendAdded(int inbox, NewFriendMessageNotify notify) {
    }

    default void onSendApply(int inbox, NewFriendMessageNotify notify) {
        notifyFriendApplyReceived(inbox, notify);
    }

    default void onDeleteFriend(int inbox, NewFriendMessageNotify notify) {
        notifyFriendDeleted(inbox, notify);
    }

    default void onAddFriend(int inbox, NewFriendMessageNotify notify) {
        notifyFriendAdded(inbox, notify);
    }
}
