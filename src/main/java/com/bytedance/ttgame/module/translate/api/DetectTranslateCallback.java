package com.bytedance.ttgame.module.translate.api;

import com.bytedance.ttgame.base.GSDKError;

import java.util.List;

public interface DetectTranslateCallback {
    /** One flag per text, in order: true when the text needs translating. */
    void onSuccess(List<Boolean> needTranslate);

    void onFail(GSDKError gsdkError);
}
