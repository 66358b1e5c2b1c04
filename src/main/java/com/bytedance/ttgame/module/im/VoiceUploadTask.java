/*
 * Runnable that starts a voice upload for a message through VoiceUploader and routes the outcome.
 * Upload success, and any error other than code -104, go to the supplied IMVoiceUploadListener.
 * Code -104, and a false return from the uploader, skip that listener and go straight to
 * IMService.notifySendMsgFail. In that call the final flag is true only for non-broadcast sends.
 */
package com.bytedance.ttgame.module.im;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.im.api.listener.IMVoiceUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;

import gsdk.impl.im.DEFAULT.ImLogger;
import gsdk.impl.im.DEFAULT.ImMessage;
import gsdk.impl.im.DEFAULT.VoiceUploader;

public class VoiceUploadTask implements Runnable {
    public final IMService imService;
    public final String voiceId;
    public final ImMessage message;
    public final MsgOpListener listener;
    public final boolean useBroadcast;
    public final IMVoiceUploadListener callback;

    public VoiceUploadTask(IMService imService, String voiceId, ImMessage message, MsgOpListener listener,
                 boolean useBroadcast, IMVoiceUploadListener callback) {
        this.imService = imService;
        this.voiceId = voiceId;
        this.message = message;
        this.listener = listener;
        this.useBroadcast = useBroadcast;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = VoiceUploader.callVoiceServiceToUpload(voiceId, new IUploadVoiceListener() {
            @Override
            public void onError(GSDKError error) {
                int code = error.getCode();
                String msg = error.getMessage();
                // Code -104 is the case the log text calls the voice service not being
                // initialized. It is reported with that fixed text, and the callback is never
                // invoked for it.
                if (code == -104) {
                    ImLogger.error("uploadVoiceMessage onError, voiceMessageService not inited");
                    imService.notifySendMsgFail(message, listener,
                            -171008, code,
                            "voiceMessageService not inited", !useBroadcast);
                } else {
                    // Any other error is forwarded with the uploader's own code and message
                    // unchanged.
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onUploadSuccess(String voiceId) {
                callback.onUploadSuccess(voiceId);
            }
        });
        // A false return from callVoiceServiceToUpload is reported as a failure with detail code
        // 0, separately from any error callback.
        if (!success) {
            ImLogger.error("uploadVoiceMessage, callVoiceServiceToUpload failed");
            // The final argument is !useBroadcast, the same condition under which
            // VoiceMessageUploadListener removes a failed message from MessageSender's pending
            // set.
            imService.notifySendMsgFail(message, listener, -171008, 0L,
                    "callVoiceServiceToUpload failed", !useBroadcast);
        }
    }
}
