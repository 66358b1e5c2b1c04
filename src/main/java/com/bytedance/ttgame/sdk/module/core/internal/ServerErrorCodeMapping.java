/*
 * Turns account error codes returned by the server into the SDK's own negative codes. The local
 * codes run from -101000 to -101024, plus two at -104998 and -104999. The mapping is many-to-one,
 * and any server code without a case falls through to AccountServerOther.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

public class ServerErrorCodeMapping {

    // 本地兼容错误码
    public static final int AccountParameterError = -101000;
    /**
     * Each value here must stay distinct. Callers only get the number back, so two errors sharing
     * a value could not be told apart.
     */
    public static final int AccountTokenError = -101001;
    public static final int AccountWithUINoSupportBindError = -101002;
    public static final int AccountGuestBindThirdInGuestLoginError = -101003;
    public static final int AccountDeviceOrAccountBanError = -101004;
    public static final int AccountCreateGuestLimitError = -101005;
    public static final int AccountThirdAleardyBindError = -101006;
    public static final int AccountRegisterLimitError = -101007;
    public static final int AccountThirdAlreadyBindNoUnBindError = -101008;
    public static final int AccountBindCountLimitError = -101009;
    public static final int AccountNotSupportUnBindError = -101010;
    public static final int AccountNotConfigParamError = -101011;
    public static final int AccountNotFoundThirdPlatfromError = -101012;
    public static final int AccountActiveAboutError = -101013;
    public static final int AccountRiskControlError = -101014;
    public static final int AccountRishControlForPhoneError = -101015;
    public static final int AccountServerError = -101016;
    public static final int AccountNotStartRegisterError = -101017;
    public static final int AccountQuerySdkOpenIdNotUseUserIDError = -101018;
    public static final int AccountRealNameHasVerifiedError = -101019;
    public static final int AccountRishControllerPickError = -101020;
    public static final int AccountRishControllerSliderError = -101021;
    public static final int AccountIsBeingCancelError = -101022;

    public static final int AccountUserNoHaveGuestForResetError = -101023;
    public static final int AccountActiveCodeRegisterLimitError = -101024;

    /**
     * These two sit apart from the -1010xx run. AccountChannelError covers two separate groups of
     * server codes, and AccountServerOther is the fallback.
     */
    public static final int AccountChannelError = -104998;
    public static final int AccountServerOther = -104999;


    /**
     * 账号相关错误信息
     * @param serverCode 服务端错误码
     * @return 兼容外部错误码
     */
    public static int convertServerErrorCode(int serverCode) {
        // Case labels are all distinct, so their order does not change the result. Several server
        // codes share one result. For example, -4001, -4010, -4204 and -30103 all return
        // AccountRiskControlError (-101014).
        switch (serverCode) {
            // These are the two codes that UserInfoResponse.isSharkProcessingError tests for.
            case -30002:
                return AccountRishControllerSliderError;
            case -30001:
                return AccountRishControllerPickError;
            // Together with -1301 to -1303 further down, these give five server codes that map to
            // AccountChannelError (-104998).
            case -1399:
            case -1398:
                return AccountChannelError;
            case -30204:
                return AccountUserNoHaveGuestForResetError;
            case -5000:  // 系统内部错误，请稍后再试
                return AccountServerError;
            case -4204:
            case -4010:
            case -4001:
                return AccountRiskControlError;
            case -4003:
                return AccountRishControlForPhoneError;
            case -1503:
                return AccountIsBeingCancelError;
            case -1204: // 该平台在服务端不存在
                return AccountNotFoundThirdPlatfromError;
            case -1202:
                return AccountRealNameHasVerifiedError;
            case -1020: // 再次解绑别的类型，发生错误
                return AccountThirdAlreadyBindNoUnBindError;
            case -1016:
                return AccountRegisterLimitError;
            case -1013: // 游客登录已经超过最大限制
                return AccountCreateGuestLimitError;
            case -1011: // 设备剧封禁
                return AccountDeviceOrAccountBanError;
            case -1007: // 游客账号不支持绑定第三方平台
                return AccountGuestBindThirdInGuestLoginError;
            // Listed apart from the -4xxx group above, but it returns the same risk-control code.
            case -30103:
                return AccountRiskControlError;
            case -30102:
                return AccountQuerySdkOpenIdNotUseUserIDError;
            case -30101:
                return AccountNotStartRegisterError;
            // Five consecutive codes from -3006 to -3002 give AccountActiveAboutError (-101013).
            // The next code, -3001, maps to something else.
            case -3006:
            case -3005:
            case -3004:
            case -3003:
            case -3002:
                return AccountActiveAboutError;
            case -3001:
                return AccountActiveCodeRegisterLimitError;
            case -1303:
            case -1302:
            case -1301:
                return AccountChannelError;
            case -1024:
                return AccountNotConfigParamError;
            case -1023:
                return AccountNotSupportUnBindError;
            case -1022:
                return AccountBindCountLimitError;
            case -1005:
                return AccountWithUINoSupportBindError;
            case -1004:
            case -1003:
            case -1002: // token 错误
                return AccountTokenError;
            // Example: server code -1001 returns -101000, the first local code.
            case -1001:
                return AccountParameterError;
            // Covers every code without a case, including zero and positive values. For example,
            // -1006 has no case, so it returns -104999.
            default:
                return AccountServerOther;
        }
    }
}
