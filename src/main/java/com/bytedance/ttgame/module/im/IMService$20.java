package com.bytedance.ttgame.module.im;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.im.api.listener.IMVoiceUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;

import gsdk.impl.im.DEFAULT.ImLogger;
import gsdk.impl.im.DEFAULT.ImMessage;
import gsdk.impl.im.DEFAULT.VoiceUploader;

/**
 * Starts the voice upload and forwards its result to the callback, except for failures that are
 * reported here directly.
 */
public class IMService$20 implements Runnable {
    public final IMService this$0;
    public final String val$voiceId;
    public final ImMessage val$message;
    public final MsgOpListener val$listener;
    public final boolean val$useBroadcast;
    public final IMVoiceUploadListener val$callback;

    public IMService$20(IMService aThis, String voiceId, ImMessage message, MsgOpListener listener,
                 boolean useBroadcast, IMVoiceUploadListener callback) {
        this.this$0 = aThis;
        this.val$voiceId = voiceId;
        this.val$message = message;
        this.val$listener = listener;
        this.val$useBroadcast = useBroadcast;
        this.val$callback = callback;
    }

    @Override
    public void run() {
        boolean success = VoiceUploader.callVoiceServiceToUpload(val$voiceId, new IUploadVoiceListener() {
            @Override
            public void onError(GSDKError error) {
                int code = error.getCode();
                String msg = error.getMessage();
                // -104, logged as the voice service not being initialised, fails the message at
                // once without going through the callback. All other codes reach the callback
                // unchanged.
                if (code == -104) {
                    ImLogger.error("uploadVoiceMessage onError, voiceMessageService not inited");
                    this$0.notifySendMsgFail(val$message, val$listener,
                            -171008, code,
                            "voiceMessageService not inited", !val$useBroadcast);
                } else {
                    val$callback.onError(code, msg);
                }
            }

            @Override
            public void onUploadSuccess(String voiceId) {
                val$callback.onUploadSuccess(voiceId);
            }
        });
        // A false return means the upload call itself failed. The message is failed here with 0 as
        // the secondary code.
        if (!success) {
            ImLogger.error("uploadVoiceMessage, callVoiceServiceToUpload failed");
            this$0.notifySendMsgFail(val$message, val$listener, -171008, 0L,
                    "callVoiceServiceToUpload failed", !val$useBroadcast);
        }
    }
}
