package com.bytedance.ttgame.module.im.api.model;

/**
 * Why an IM request failed: code is the SDK code, status/checkCode/checkMsg come from the
 * server, extraInfo is a description.
 */
public class IMErrorInfo {
    public int code;
    public int status;
    public long checkCode;
    public String checkMsg;
    public String extraInfo;
    public String logId;
}
