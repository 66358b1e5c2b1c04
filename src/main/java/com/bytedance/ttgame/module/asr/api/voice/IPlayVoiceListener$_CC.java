/*
 * Static companion with one empty method for each default callback of IPlayVoiceListener; each
 * method takes the listener as an explicit first argument and does nothing.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

import java.io.File;

public final class IPlayVoiceListener$_CC {
    public static void $default$onComplete(IPlayVoiceListener listener, String voiceId) {
    }

    public static void $default$onDownLoadSuccess(IPlayVoiceListener listener, String voiceId, File audioFile) {
    }

    public static void $default$onError(IPlayVoiceListener listener, GSDKError error) {
    }

    public static void $default$onStart(IPlayVoiceListener listener, String voiceId) {
    }
}
