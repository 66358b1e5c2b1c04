/*
 * Builds the GSDKError for an IP lookup result. Code 0 gives a success error with SUCCESS_MESSAGE.
 * Any other code gives a GET_IP_FAIL error that keeps the raw code, response header and body.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.loccom.api.common.LocationCommonErrorCode;

public class IpErrorFactory {

    public static final String SUCCESS_MESSAGE = "成功";
    public static final String IP_FAIL_MESSAGE = "IP获取失败";

    public static GSDKError buildIpError(int code, String responseHeader, String body) {
        GSDKError error;
        int locCode = LocationCommonErrorCode.GET_IP_FAIL;
        switch (code) {
            // -211030 is built exactly like the default case.
            case -211030:
                error = new GSDKError(locCode, IP_FAIL_MESSAGE, code, responseHeader, body);
                break;
            case 0:
                error = new GSDKError(code, SUCCESS_MESSAGE);
                break;
            default:
                error = new GSDKError(locCode, IP_FAIL_MESSAGE, code, responseHeader, body);
                break;
        }

        return error;
    }

    public static GSDKError buildIpError(int code, String responseHeader) {
        // The two-argument form passes an empty body.
        return buildIpError(code, responseHeader, "");
    }
}
