package com.bytedance.ttgame.rocketapi.callback;

import androidx.annotation.Keep;

/**
 * Successful SDK init: the device id and the result code (0).
 */
@Keep
public class InitResult {
    public String did;
    public int code;
}
