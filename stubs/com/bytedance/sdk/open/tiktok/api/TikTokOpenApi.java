// Stand-in for the TikTok open SDK's API (com.bytedance.sdk.open.tiktok.api): reads the answer the
// TikTok app puts in the Intent that starts the app's entry Activity (the extras of BaseResp) and
// hands it to the handler; an Intent without one goes to onErrorIntent.
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;

public class TikTokOpenApi {
    /** Returns whether the Intent held an answer. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.EXTRA_TYPE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        int type = extras.getInt(BaseResp.EXTRA_TYPE);
        BaseResp resp = type == Share.TYPE ? new Share.Response() : new BaseResp(type);
        resp.errorCode = extras.getInt(BaseResp.EXTRA_ERROR_CODE);
        resp.errorMsg = extras.getString(BaseResp.EXTRA_ERROR_MESSAGE);
        resp.extras = extras.getBundle(BaseResp.EXTRA_EXTRAS);
        handler.onResp(resp);
        return true;
    }
}
