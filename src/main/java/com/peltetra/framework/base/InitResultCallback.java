/*
 * Declares the two outcomes of SDK initialization that InitApplication reports, each passing an
 * InitStatus code with the result or the error.
 */
package com.peltetra.framework.base;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

/**
 * 接口设置：返回初始化结果
 */
public interface InitResultCallback {
    /**
     * 初始化成功回调
     */
    void onSuccess(int statusCode, InitResult initResult);

    void onFailed(int statusCode, GSDKError gsdkError);
}
