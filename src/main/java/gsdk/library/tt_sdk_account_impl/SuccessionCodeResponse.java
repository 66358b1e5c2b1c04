/*
 * Gson-mapped server response that adds a data payload to BaseResponse and a check on its code.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.rocketapi.account.internal.SuccessionCodeData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuccessionCodeResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    public SuccessionCodeData data;

    /**
     * True only for codes -30001 and -30002. Any other code, 0 included, gives false.
     */
    public boolean isSharkProcessingError() {
        return code == -30001 || code == -30002;
    }
}
