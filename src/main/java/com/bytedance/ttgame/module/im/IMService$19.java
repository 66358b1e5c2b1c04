package com.bytedance.ttgame.module.im;

import com.bytedance.ttgame.module.im.api.listener.IMVoiceUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;

import gsdk.impl.im.DEFAULT.Attachment;
import gsdk.impl.im.DEFAULT.BroadcastMsgOpListenerProxy;
import gsdk.impl.im.DEFAULT.BroadcastObserverRegistry;
import gsdk.impl.im.DEFAULT.CommandRouter;
import gsdk.impl.im.DEFAULT.ConversationConverter;
import gsdk.impl.im.DEFAULT.ImLogger;
import gsdk.impl.im.DEFAULT.ImMessage;
import gsdk.impl.im.DEFAULT.MessageSender;
import gsdk.impl.im.DEFAULT.MsgOpListenerProxy;

/**
 * Finishes a voice message after its upload. Both callbacks post their work through CommandRouter
 * instead of acting on the thread that reports the upload result.
 */
public class IMService$19 implements IMVoiceUploadListener {
    public final IMService this$0;
    public final boolean val$useBroadcast;
    public final int val$chatType;
    public final Attachment val$attachment;
    public final MsgOpListener val$listener;
    public final ImMessage val$message;

    public IMService$19(IMService aThis, Attachment attachment, ImMessage message, boolean useBroadcast, MsgOpListener listener, int type) {
        this.this$0 = aThis;
        this.val$attachment = attachment;
        this.val$message = message;
        this.val$useBroadcast = useBroadcast;
        this.val$listener = listener;
        this.val$chatType = type;
    }

    @Override
    public void onError(int errorCode, String errorDescription) {
        ImLogger.error("uploadVoiceMessage onError, errorCode:" + errorCode + ", errorDescription:" + errorDescription);

        CommandRouter.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (val$attachment != null) {
                    // failed state
                    val$attachment.setStatus(2);
                }
                if (val$message != null) {
                    // failed state
                    val$message.setMsgStatus(3);
                }
                // The broadcast path never hands the message to MessageSender, so only the direct
                // path removes it from pending.
                if (!val$useBroadcast) {
                    MessageSender.removePending(val$message);
                }
                if (val$listener != null) {
                    // The fixed -171008 is the result code, and the upload's own errorCode is kept
                    // as the secondary code. isMediaUploadError marks this as an upload failure
                    // rather than a send failure.
                    MsgOpResult result = new MsgOpResult(-171008,
                            errorCode, "upload voice failed");
                    result.messageIdentifier = val$message.getUuid();
                    result.isMediaUploadError = true;
                    val$listener.onResult(result, ConversationConverter.convert(val$message));
                }
            }
        });
    }

    @Override
    public void onUploadSuccess(String voiceId) {
        ImLogger.info("uploadVoiceMessage onUploadSuccess, voiceId:" + voiceId);

        CommandRouter.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (val$attachment != null) {
                    // finished state
                    val$attachment.setStatus(3);
                    // The voice id returned by the upload becomes the attachment's remote URL.
                    val$attachment.setRemoteUrl(voiceId);
                }

                if (val$message != null) {
                    // The duration is read from the old content before it is replaced, so the new
                    // content keeps it next to the uploaded voiceId.
                    long duration = IMMessage.getLongFromContent(val$message.getContent(),
                            "GMVoiceDuration");
                    val$message.setContent(MsgSendData.generateVoiceMsgContent(voiceId, duration));
                }

                if (val$useBroadcast) {
                    // Both paths wrap the listener in a proxy and start it before the message is
                    // registered or sent.
                    MsgOpListenerProxy proxy = new BroadcastMsgOpListenerProxy(val$message, val$listener);
                    proxy.start();
                    BroadcastObserverRegistry.register(val$chatType, val$message, proxy);
                } else {
                    MsgOpListenerProxy proxy = new MsgOpListenerProxy(val$message, val$listener);
                    proxy.start();
                    MessageSender.send(val$message, proxy);
                }
            }
        });
    }
}
