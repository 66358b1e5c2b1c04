// Stand-in for the TikTok open SDK's share messages (com.bytedance.sdk.open.tiktok.share): the
// answer to a share (type 4).
package com.bytedance.sdk.open.tiktok.share;

import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public final class Share {
    public static final int TYPE = 4;

    private Share() {
    }

    public static class Response extends BaseResp {
        public Response() {
            super(TYPE);
        }
    }
}
