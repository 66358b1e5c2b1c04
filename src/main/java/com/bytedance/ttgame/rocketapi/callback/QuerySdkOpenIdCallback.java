package com.bytedance.ttgame.rocketapi.callback;

import com.bytedance.ttgame.base.GSDKError;

/** Told the sdk_open_id that the server found, or why it found none. */
public interface QuerySdkOpenIdCallback {
    void onSuccess(String sdkOpenId);

    void onFailed(GSDKError gsdkError);
}
