// Stand-in for the TikTok open SDK's request type (com.bytedance.sdk.open.tiktok.common.model).
package com.bytedance.sdk.open.tiktok.common.model;

public class BaseReq {
}
