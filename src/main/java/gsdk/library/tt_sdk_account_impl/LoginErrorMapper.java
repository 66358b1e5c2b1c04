package gsdk.library.tt_sdk_account_impl;

import gsdk.library.wrapper_account.AccountBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the passport's error codes to the codes the game gets: -103001 when the passport had no
 * answer for want of the network (AccountBaseRequest.NETWORK_ERROR), else -100001, the passport's
 * refusal. The origin codes of a refusal travel as the JSON AuthorizedCallback
 * reads: error, errorMsg, detailErrorCode, detailErrorMsg.
 */
public class LoginErrorMapper {

    /** The four codes of a passport refusal; Integer.MIN_VALUE stands for one not given. */
    public static class ErrorDetail {
        private final int error;
        private final String errorMsg;
        private final int detailErrorCode;
        private final String detailErrorMsg;

        ErrorDetail(int error, String errorMsg, int detailErrorCode, String detailErrorMsg) {
            this.error = error;
            this.errorMsg = errorMsg;
            this.detailErrorCode = detailErrorCode;
            this.detailErrorMsg = detailErrorMsg;
        }

        public int getError() {
            return error;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getDetailErrorCode() {
            return detailErrorCode;
        }

        public String getDetailErrorMsg() {
            return detailErrorMsg;
        }
    }

    /** The login screen's name for ErrorDetail. */
    public static class OriginErrorCodes extends ErrorDetail {
        OriginErrorCodes(int error, String errorMsg, int detailErrorCode, String detailErrorMsg) {
            super(error, errorMsg, detailErrorCode, detailErrorMsg);
        }
    }

    public static boolean isPassportNetError(int error) {
        return error == AccountBaseRequest.NETWORK_ERROR;
    }

    public static int getAuthLoginErrorGCode(int error) {
        return toGCode(error);
    }

    public static int getEmailLoginErrorGCode(int error) {
        return toGCode(error);
    }

    public static int getEmailRegisterAccountErrorGCode(int error) {
        return toGCode(error);
    }

    public static int getEmailCodeErrorGCode(int error) {
        return toGCode(error);
    }

    public static int getSwitchLoginErrorGCode(int error) {
        return toGCode(error);
    }

    /** The codes in originErrorCodes; all Integer.MIN_VALUE when it holds none. */
    public static OriginErrorCodes splitOriginErrorCodes(String originErrorCodes) {
        if (originErrorCodes != null) {
            try {
                JSONObject json = new JSONObject(originErrorCodes);
                return new OriginErrorCodes(json.optInt("error", Integer.MIN_VALUE), json.optString("errorMsg"),
                        json.optInt("detailErrorCode", Integer.MIN_VALUE), json.optString("detailErrorMsg"));
            } catch (JSONException ignored) {
                // not the passport's codes
            }
        }
        return new OriginErrorCodes(Integer.MIN_VALUE, "", Integer.MIN_VALUE, "");
    }

    private static int toGCode(int error) {
        return isPassportNetError(error) ? -103001 : -100001;
    }
}
