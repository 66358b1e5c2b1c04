package com.bytedance.ttgame.rocketapi.callback;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of SDK init, delivered on the main thread.
 */
public interface InitCallback {
    void onSuccess(InitResult initResult);

    void onFailed(GSDKError gsdkError);
}
