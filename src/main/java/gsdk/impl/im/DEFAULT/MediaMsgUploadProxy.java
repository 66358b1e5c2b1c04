/*
 * Connects upload events for one message's attachments to that message's state and to two
 * listeners. Each event finds the attachment by the task's or event's index, updates its progress,
 * status and upload results, and then notifies the external MediaMsgUploadListener with the
 * message uuid. When an event marks the upload finished, the status callback receives the
 * attachment's new status. The two failure handlers and onGetUrlSuccess then also remove this
 * proxy from ImUploadManager.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;

import java.util.List;

/**
 * 媒体消息上传监听
 */
public class MediaMsgUploadProxy implements UploadListener {

    public MediaMsgUploadListener uploadListener;
    public MessageStatusCallback statusCallback;
    public ImMessage message;

    public MediaMsgUploadProxy(MediaMsgUploadListener msgUploadListener, ImMessage message, MessageStatusCallback statusCallback) {
        this.uploadListener = msgUploadListener;
        this.message = message;
        this.statusCallback = statusCallback;
    }

    /**
     * Returns null when the message or its attachment list is missing, or when the index is out of
     * range. For example, with 3 attachments, index 3 fails the <= size - 1 test and gives null.
     */
    private Attachment getAttachment(int attachmentIndex) {
        Attachment target = null;
        if (message != null && message.getAttachments() != null) {
            List<Attachment> attachmentList = message.getAttachments();
            if (attachmentIndex >= 0 && attachmentIndex <= attachmentList.size() - 1) {
                target = attachmentList.get(attachmentIndex);
            }
        }
        return target;
    }

    @Override
    public void onProgress(UploadTask task) {
        // A progress event sets the status back to 0. The external listener is notified even when
        // no attachment matched.
        if (task != null) {
            Attachment attachment = getAttachment(task.getAttachmentIndex());
            if (attachment != null) {
                attachment.setUploadProgress(task.getProgress());
                attachment.setStatus(0);
            }
        }
        if (uploadListener != null && message != null) {
            uploadListener.onUploadProgress(message.getUuid());
        }
    }

    @Override
    public void onUploadSuccess(UploadTask task, boolean uploadFinish) {
        if (task != null) {
            Attachment attachment = getAttachment(task.getAttachmentIndex());
            if (attachment != null) {
                // A successful upload forces progress to 100 and status 1, then copies the uri,
                // vid and cover uri from the task.
                attachment.setUploadProgress(100);
                attachment.setStatus(1);
                attachment.setUri(task.getUri());
                attachment.setVid(task.getVid());
                attachment.setCoverUri(task.getCoverUri());
                // The status callback fires only on the finishing event and only when the
                // attachment was found. This handler does not remove itself from ImUploadManager.
                if (uploadFinish) {
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(message, attachment.getStatus());
                    }
                }
            }
        }

        if (uploadListener != null && message != null) {
            uploadListener.onUploadSuccess(message.getUuid(), uploadFinish);
        }
    }

    @Override
    public void onUploadFail(UploadEvent event, boolean uploadFinish) {
        if (event != null) {
            Attachment attachment = getAttachment(event.getAttachmentIndex());
            if (attachment != null) {
                attachment.setUploadProgress(0);
                // A failed upload marks the attachment 2 and the whole message 3. The get-url
                // failure below does the same, but with attachment status 4.
                attachment.setStatus(2);
                if (message != null) {
                    message.setMsgStatus(3);
                }
                if (uploadFinish) {
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(message, attachment.getStatus());
                    }
                    // Removes this proxy from ImUploadManager once the final event has been
                    // handled.
                    ImUploadManager.getInstance().removeListener(this);
                }
            }
        }
        if (uploadListener != null && message != null) {
            uploadListener.onUploadFail(message.getUuid(), uploadFinish);
        }
    }

    @Override
    public void onGetUrlFail(UploadEvent event, boolean uploadFinish) {
        if (event != null) {
            Attachment attachment = getAttachment(event.getAttachmentIndex());
            if (attachment != null) {
                attachment.setUploadProgress(0);
                attachment.setStatus(4);
                if (message != null) {
                    message.setMsgStatus(3);
                }
                if (uploadFinish) {
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(message, attachment.getStatus());
                    }
                    ImUploadManager.getInstance().removeListener(this);
                }
            }
        }
        if (uploadListener != null && message != null) {
            uploadListener.onGetUrlFail(message.getUuid(), uploadFinish);
        }
    }

    @Override
    public void onGetUrlSuccess(UploadTask task, boolean uploadFinish) {
        if (task != null) {
            Attachment attachment = getAttachment(task.getAttachmentIndex());
            if (attachment != null) {
                // Status 3 keeps the previous upload progress and only adds the remote url and
                // ext.
                attachment.setStatus(3);
                attachment.setRemoteUrl(task.getRemoteUrl());
                attachment.updateExt(task.getExt());

                if (uploadFinish) {
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(message, attachment.getStatus());
                    }
                    ImUploadManager.getInstance().removeListener(this);
                }
            }
        }
        if (uploadListener != null && message != null) {
            uploadListener.onGetUrlSuccess(message.getUuid(), uploadFinish);
        }
    }

    /**
     * Receives the message together with the attachment's status, not the message's own status.
     */
    public interface MessageStatusCallback {
        void onStatusChanged(ImMessage message, int status);
    }
}
