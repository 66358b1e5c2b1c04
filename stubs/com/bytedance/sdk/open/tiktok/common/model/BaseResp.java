// Stand-in for the TikTok open SDK's answer (com.bytedance.sdk.open.tiktok.common.model): its type
// (4: a share), the TikTok app's code (0 done, -2 canceled), message and extras. The EXTRA_* keys
// name them in the Intent the TikTok app answers with.
package com.bytedance.sdk.open.tiktok.common.model;

import android.os.Bundle;

public class BaseResp {
    public static final String EXTRA_TYPE = "tiktok_open_type";
    public static final String EXTRA_ERROR_CODE = "tiktok_open_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "tiktok_open_error_message";
    public static final String EXTRA_EXTRAS = "tiktok_open_extras";

    private final int type;
    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
