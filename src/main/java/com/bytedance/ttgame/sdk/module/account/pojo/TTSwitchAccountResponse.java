package com.bytedance.ttgame.sdk.module.account.pojo;

import com.bytedance.ttgame.sdk.module.account.api.TTDetailErrorInfo;

/** The passport's answer to a switch to another kept account. */
public class TTSwitchAccountResponse {
    public String message;
    public Data data;
    public TTDetailErrorInfo detailErrorInfo;

    public class Data {
        public int error_code;
        public String description;
        public String captcha;
    }
}
