/*
 * Declares the events a recognizer sends back: the init outcome, engine errors and the final
 * result of a recording, plus progress such as record start, stop and cancel, volume, partial text
 * and translation.
 */
package com.bytedance.ttgame.module.asr.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Callbacks of ISpeechRecognitionService, set through ASRInitConfig. The record, volume, engine
 * and partial/translate callbacks do nothing unless overridden.
 */
public interface ISpeechRecognitionListener {
    void initSuccess(String message);

    void initFiled(GSDKError error);

    void engineError(GSDKError error);

    void finalResultSuccess(ASRResult result);

    /**
     * A failed final result still carries its ASRResult along with the error.
     */
    void finalResultFailed(ASRResult result, GSDKError error);

    default void startRecordSuccess() {
    }

    default void stopRecordSuccess() {
    }

    default void cancelRecordSuccess() {
    }

    default void volumeLevel(double level) {
    }

    default void engineStart(String message) {
    }

    default void engineStop(String message) {
    }

    /**
     * Interim text arrives here before the final result, together with its id.
     */
    default void partialResult(String partial, String id) {
    }

    default void translateResult(String text) {
    }

    default void startRecordFailed(GSDKError error) {
    }

    default void stopRecordFailed(GSDKError error) {
    }

    default void cancelRecordFailed(GSDKError error) {
    }
}
