// Stand-in for the TikTok open SDK's entry point (com.bytedance.sdk.open.tiktok): the API an app asks
// the TikTok app with, and reads its answers with.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

public final class TikTokOpenApiFactory {
    private TikTokOpenApiFactory() {
    }

    public static TikTokOpenApi create(Activity activity) {
        return new TikTokOpenApi(activity);
    }
}
