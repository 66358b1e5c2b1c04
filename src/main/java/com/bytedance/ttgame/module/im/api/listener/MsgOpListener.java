/*
 * Callback for a message operation: onResult must be implemented, while onMessageConstructed,
 * given a message id, does nothing by default.
 */
package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;

public interface MsgOpListener {
    default void onMessageConstructed(String msgId) {
    }

    void onResult(MsgOpResult operationResult, IMMessage message);
}
