/*
 * Receives a translation outcome: one TranslateModel per text, or an error.
 */
package com.bytedance.ttgame.module.translate.api;

import com.bytedance.ttgame.base.GSDKError;

import java.util.List;

public interface TranslateCallback {
    void onSuccess(List<TranslateModel> translateModels);

    void onFail(GSDKError gsdkError);
}
