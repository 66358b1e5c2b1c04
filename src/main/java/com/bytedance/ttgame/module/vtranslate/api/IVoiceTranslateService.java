package com.bytedance.ttgame.module.vtranslate.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Turns an uploaded voice message into text.
 */
public interface IVoiceTranslateService extends IModuleApi {
    void translate(String voiceId, IVoiceTranslateListener listener);
}
