/*
 * Handles the result of looking up a stored message for a resend. A found message first has its
 * image resolved through ConversationUtils, and the resolved copy is then passed to
 * IMService.innerSendMessage with the original conversation id and both listeners. A null result
 * and a lookup failure both produce the same not-found result, tagged with the requested message
 * id. An image-resolution failure produces a bad-parameter result instead. When the listener is
 * null, failures are only logged or dropped.
 */
package com.bytedance.ttgame.module.im;

import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;

import gsdk.impl.im.DEFAULT.ApiError;
import gsdk.impl.im.DEFAULT.Callback2;
import gsdk.impl.im.DEFAULT.ConversationUtils;
import gsdk.impl.im.DEFAULT.ImLogger;
import gsdk.impl.im.DEFAULT.ImMessage;

/**
 * Receives the looked-up message for a resend. A lookup failure is reported to the listener as -171005.
 */
public class ResendLookupCallback implements Callback2<ImMessage> {
    public final IMService imService;
    public final String conversationId;
    public final MsgOpListener listener;
    public final String messageId;
    public final MediaMsgUploadListener mediaListener;

    public ResendLookupCallback(IMService imService, String messageId, MsgOpListener listener, String conversationId, MediaMsgUploadListener mediaListener) {
        this.imService = imService;
        this.messageId = messageId;
        this.listener = listener;
        this.conversationId = conversationId;
        this.mediaListener = mediaListener;
    }

    @Override
    public void onSuccess(ImMessage message) {
        // A successful lookup that returns null still counts as not found. The return stops the
        // resend here, so no send is attempted with nothing to send.
        if (message == null) {
            ImLogger.error("resendMessage, but message not found, uuid:" + messageId);
            if (listener != null) {
                MsgOpResult result = new MsgOpResult(IMService.ERROR_NOT_FOUND,
                        0L, "message not found");
                result.messageIdentifier = messageId;
                listener.onResult(result, null);
            }
            return;
        }

        // Sending waits for image resolution to finish, and the message it sends is the one handed
        // back in onSuccess, not the looked-up message.
        ConversationUtils.resolveImage(message, new Callback2<ImMessage>() {
            @Override
            public void onSuccess(ImMessage resolved) {
                imService.innerSendMessage(conversationId,
                        resolved, mediaListener, listener);
            }

            @Override
            public void onFailure(ApiError error) {
                // This path writes no log line, and the ApiError is not passed to the listener;
                // only the fixed description reaches it.
                if (listener != null) {
                    listener.onResult(new MsgOpResult(IMService.ERROR_BAD_PARAMETER,
                            0L, "message image path invalid"), null);
                }
            }
        });
    }

    @Override
    public void onFailure(ApiError error) {
        // The error is joined into the log text by string concatenation, so a null error prints as
        // "null" rather than throwing.
        ImLogger.error("resendMessage, message lookup failed, uuid:" + messageId + ", error:" + error);
        if (listener != null) {
            MsgOpResult result = new MsgOpResult(IMService.ERROR_NOT_FOUND,
                    0L, "message not found");
            result.messageIdentifier = messageId;
            listener.onResult(result, null);
        }
    }
}
