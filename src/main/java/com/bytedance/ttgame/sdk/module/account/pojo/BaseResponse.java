package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.annotation.Keep;

/** The account servers' answer envelope (code, message), as the GSDK calls name it. */
@Keep
public class BaseResponse extends com.bytedance.ttgame.base.BaseResponse {
}
