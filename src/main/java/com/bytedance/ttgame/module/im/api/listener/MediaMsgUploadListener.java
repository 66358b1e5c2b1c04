package com.bytedance.ttgame.module.im.api.listener;

/**
 * Upload progress of the attachments of a message, by message uuid. isAck is true for the
 * event of the message's last attachment.
 */
public interface MediaMsgUploadListener {
    void onUploadProgress(String uuid);

    void onUploadSuccess(String uuid, boolean isAck);

    void onUploadFail(String uuid, boolean isAck);

    void onGetUrlSuccess(String uuid, boolean isAck);

    void onGetUrlFail(String uuid, boolean isAck);
}
