package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

/**
 * Messages of an entered broadcast room.
 */
public interface BroadcastMsgReceiver {
    void onReceiveBroadcastMsg(IMMsgPageData pageData);

    /**
     * A message of the room was deleted; msgId is its server id.
     */
    void onDeleteBroadcastMsg(String conversationId, long msgId);
}
