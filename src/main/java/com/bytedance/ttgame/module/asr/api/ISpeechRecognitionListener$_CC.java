/*
 * Supplies empty static bodies for the eleven ISpeechRecognitionListener callbacks. Each takes the
 * listener as _this, followed by that callback's own arguments. Every method returns at once, so a
 * call routed here has no effect.
 */
package com.bytedance.ttgame.module.asr.api;

import com.bytedance.ttgame.base.GSDKError;

public final class ISpeechRecognitionListener$_CC {
    public static void $default$startRecordSuccess(ISpeechRecognitionListener _this) {
    }

    public static void $default$stopRecordSuccess(ISpeechRecognitionListener _this) {
    }

    public static void $default$cancelRecordSuccess(ISpeechRecognitionListener _this) {
    }

    /**
     * The volume level is discarded.
     */
    public static void $default$volumeLevel(ISpeechRecognitionListener _this, double level) {
    }

    public static void $default$engineStart(ISpeechRecognitionListener _this, String message) {
    }

    public static void $default$engineStop(ISpeechRecognitionListener _this, String message) {
    }

    /**
     * The partial text and its id are dropped; nothing is kept for a later translateResult.
     */
    public static void $default$partialResult(ISpeechRecognitionListener _this, String partial, String id) {
    }

    public static void $default$translateResult(ISpeechRecognitionListener _this, String text) {
    }

    /**
     * Failures routed here are silent: the GSDKError is neither logged nor rethrown.
     */
    public static void $default$startRecordFailed(ISpeechRecognitionListener _this, GSDKError error) {
    }

    public static void $default$stopRecordFailed(ISpeechRecognitionListener _this, GSDKError error) {
    }

    public static void $default$cancelRecordFailed(ISpeechRecognitionListener _this, GSDKError error) {
    }
}
