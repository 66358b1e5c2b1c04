package com.bytedance.ttgame.module.translate.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.List;

/**
 * Text translation into the SDK's current language.
 */
public interface ITranslateService extends IModuleApi {
    /** Translates each text; the callback gets one TranslateModel per text. */
    void translate(List<String> originTexts, TranslateCallback callback);

    /** As translate, with the texts' mime type (e.g. "text/html") passed to the server. */
    void translateWithMimeType(List<String> originTexts, String mimeType, TranslateCallback callback);

    /** Tells for each text whether it needs translating into the current language. */
    void needTranslate(List<String> originTexts, DetectTranslateCallback callback);
}
