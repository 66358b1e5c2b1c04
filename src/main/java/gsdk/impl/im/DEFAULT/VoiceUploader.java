/*
 * Uploads a recorded voice clip through one of two services, chosen by
 * ConversationFlags.initState: 1 forces the voice message service, 2 forces the speech recognition
 * (ASR) service, and any other value picks by the format of the id. Each upload method returns
 * false only when its service cannot be found. Success or failure of the upload itself arrives
 * later through the listener.
 */
package gsdk.impl.im.DEFAULT;

import android.text.TextUtils;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;

public class VoiceUploader {
    /**
     * The ASR service takes its own listener type, so the caller's listener is wrapped. A null
     * listener is allowed, and results are then dropped.
     */
    public static boolean uploadWithAsr(String voicePath, IUploadVoiceListener listener) {
        IVoiceMessageService voiceMessageService = null;
        ISpeechRecognitionService service = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
        if (service != null) {
            voiceMessageService = service.getVoiceMessageService();
        }
        if (voiceMessageService == null) {
            ImLogger.warn("uploadWithASR, find voiceMessageService null");
            return false;
        }
        voiceMessageService.uploadAudioFile(voicePath, new com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener() {
            @Override
            public void onUploadSuccess(String voiceId) {
                IUploadVoiceListener iUploadVoiceListener = listener;
                if (iUploadVoiceListener != null) {
                    iUploadVoiceListener.onUploadSuccess(voiceId);
                }
            }

            @Override
            public void onError(GSDKError gsdkError) {
                IUploadVoiceListener iUploadVoiceListener = listener;
                if (iUploadVoiceListener != null) {
                    iUploadVoiceListener.onError(gsdkError);
                }
            }
        });
        // True means the upload was handed to the service, not that it has finished.
        return true;
    }

    public static boolean uploadWithVoice(String localVoiceId, IUploadVoiceListener listener) {
        com.bytedance.ttgame.module.voice.api.IVoiceMessageService service = ModuleManager.INSTANCE.getService(com.bytedance.ttgame.module.voice.api.IVoiceMessageService.class);
        if (service == null) {
            ImLogger.warn("uploadWithVoice, find voiceMessageService null");
            return false;
        }
        // The listener is passed straight through, so a null listener reaches the voice service
        // unchanged.
        service.uploadAudioFile(localVoiceId, listener);
        return true;
    }

    /**
     * Returns false without calling any service when the id is null or empty.
     */
    public static boolean callVoiceServiceToUpload(String localVoiceId, IUploadVoiceListener listener) {
        ImLogger.info("callVoiceServiceToUpload, mode:" + ConversationFlags.initState);
        if (TextUtils.isEmpty(localVoiceId)) {
            ImLogger.warn("callVoiceServiceToUpload, localVoiceId empty");
            return false;
        } else if (ConversationFlags.initState == 1) {
            return uploadWithVoice(localVoiceId, listener);
        } else {
            if (ConversationFlags.initState == 2) {
                return uploadWithAsr(localVoiceId, listener);
            }
            // Auto mode: ids produced by the ASR recorder are tried with the ASR service first
            if (localVoiceId != null && localVoiceId.startsWith("rec_")) {
                ImLogger.info("callVoiceServiceToUpload, auto mode, find localVoiceId asr-format, uploadWithASR first");
                // Falls back to the voice service only when the ASR service is missing. An ASR
                // upload that later fails is reported to the listener and is not retried here.
                if (uploadWithAsr(localVoiceId, listener)) {
                    return true;
                }
                ImLogger.warn("callVoiceServiceToUpload, uploadWithASR failed, uploadWithVoice instead");
                return uploadWithVoice(localVoiceId, listener);
            }
            // For example, in auto mode an id of "rec_1" goes to ASR first, while "abc" goes
            // straight to the voice service.
            ImLogger.info("callVoiceServiceToUpload, auto mode, uploadWithVoice");
            return uploadWithVoice(localVoiceId, listener);
        }
    }
}
