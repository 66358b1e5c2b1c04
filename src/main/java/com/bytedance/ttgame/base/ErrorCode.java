package com.bytedance.ttgame.base;

/**
 * Base of the modules' error-code holders (UpgradeErrorCode, ShareErrorCode, WebViewErrorCode),
 * whose codes are constants of their companions; the codes travel in GSDKError.code.
 */
public class ErrorCode {
}
