/*
 * Callback of an IM request: onSuccess gets the typed result, onFailure an IMErrorInfo.
 */
package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;

public interface IMRequestListener<T> {
    void onSuccess(T result);

    void onFailure(IMErrorInfo errorInfo);
}
