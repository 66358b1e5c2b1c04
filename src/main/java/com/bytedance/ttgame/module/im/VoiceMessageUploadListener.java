/*
 * Reacts to the outcome of a voice upload for a pending message. Both callbacks log at once, then
 * post their real work as a Runnable to the CommandRouter instance, so the attachment and message
 * are changed there rather than on the calling thread. On error, it marks the attachment and
 * message as failed and drops the message from MessageSender's pending set unless broadcasting. It
 * then reports an upload-failure result along with the converted message. On success, it stores
 * the voice id as the attachment's remote URL, rebuilds the message content with that id and the
 * earlier duration, and hands the message to the broadcast registry or to MessageSender, each with
 * a started listener proxy.
 */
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

public class VoiceMessageUploadListener implements IMVoiceUploadListener {
    public final IMService imService;
    /**
     * Chooses between the broadcast and direct send paths, and also decides whether an error
     * removes the message from MessageSender's pending set.
     */
    public final boolean useBroadcast;
    /**
     * Read only on the broadcast path, where it keys the registration in
     * BroadcastObserverRegistry.
     */
    public final int chatType;
    public final Attachment attachment;
    public final MsgOpListener listener;
    public final ImMessage message;

    public VoiceMessageUploadListener(IMService imService, Attachment attachment, ImMessage message, boolean useBroadcast, MsgOpListener listener, int type) {
        this.imService = imService;
        this.attachment = attachment;
        this.message = message;
        this.useBroadcast = useBroadcast;
        this.listener = listener;
        this.chatType = type;
    }

    @Override
    public void onError(int errorCode, String errorDescription) {
        ImLogger.error("uploadVoiceMessage onError, errorCode:" + errorCode + ", errorDescription:" + errorDescription);

        CommandRouter.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (attachment != null) {
                    // failed state
                    attachment.setStatus(2);
                }
                if (message != null) {
                    // failed state
                    message.setMsgStatus(3);
                }
                // The pending entry is removed only on the direct path; broadcast sends leave
                // MessageSender untouched here.
                if (!useBroadcast) {
                    MessageSender.removePending(message);
                }
                if (listener != null) {
                    // The fixed code goes in the first field, paired with the text "upload voice
                    // failed". The uploader's own errorCode is kept in the second field, and
                    // isMediaUploadError marks the failure as a media upload problem.
                    MsgOpResult result = new MsgOpResult(-171008,
                            errorCode, "upload voice failed");
                    result.messageIdentifier = message.getUuid();
                    result.isMediaUploadError = true;
                    listener.onResult(result, ConversationConverter.convert(message));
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
                if (attachment != null) {
                    // finished state
                    attachment.setStatus(3);
                    attachment.setRemoteUrl(voiceId);
                }

                if (message != null) {
                    // The duration has to be read from the current content before setContent
                    // replaces it. The new voice content is built from the returned id plus this
                    // carried-over duration.
                    long duration = IMMessage.getLongFromContent(message.getContent(),
                            "GMVoiceDuration");
                    message.setContent(MsgSendData.generateVoiceMsgContent(voiceId, duration));
                }

                if (useBroadcast) {
                    MsgOpListenerProxy proxy = new BroadcastMsgOpListenerProxy(message, listener);
                    // The proxy is started before it is handed on, in both branches, so it is
                    // already running when any send result comes back.
                    proxy.start();
                    // On the broadcast path the message is not sent from here; it is registered
                    // with the proxy under the chat type.
                    BroadcastObserverRegistry.register(chatType, message, proxy);
                } else {
                    MsgOpListenerProxy proxy = new MsgOpListenerProxy(message, listener);
                    proxy.start();
                    MessageSender.send(message, proxy);
                }
            }
        });
    }
}
