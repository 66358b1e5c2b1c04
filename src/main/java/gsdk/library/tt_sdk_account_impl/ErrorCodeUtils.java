package gsdk.library.tt_sdk_account_impl;

import org.json.JSONException;
import org.json.JSONObject;

import gsdk.library.wrapper_account.ApiResponse2;

/** The passport's codes of a refusal as one string, read back by LoginErrorMapper.splitOriginErrorCodes. */
public class ErrorCodeUtils {
    public static String combineOriginErrorCodes(ApiResponse2 response) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", response.error);
            json.put("errorMsg", response.errorMsg);
            json.put("detailErrorCode", response.mDetailErrorCode);
            json.put("detailErrorMsg", response.mDetailErrorMsg);
        } catch (JSONException ignored) {
            // the four values are plain
        }
        return json.toString();
    }
}
