/*
 * From VoiceTranslateService, onSuccess text is non-null, and empty when the server sends none.
 */
package com.bytedance.ttgame.module.vtranslate.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of IVoiceTranslateService.translate.
 */
public interface IVoiceTranslateListener {
    void onSuccess(String text);

    void onFail(GSDKError error);
}
