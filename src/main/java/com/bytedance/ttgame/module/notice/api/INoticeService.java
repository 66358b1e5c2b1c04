package com.bytedance.ttgame.module.notice.api;

import android.content.Context;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * Fetches the game's notices (announcements) for a language, region, scene and role.
 */
public interface INoticeService extends IModuleApi {
    void fetchNotices(Context context, Map<String, String> params, FetchNoticesCallback callback);

    interface FetchNoticesCallback {
        void onSuccess(ResponseData data);

        void onFail(GSDKError gsdkError);
    }
}
