package gsdk.library.wrapper_account;

import org.json.JSONObject;

/**
 * The result of a passport call as its callback gets it: success, the server's error (error_code
 * and description of the answer's data), the detail error, the log id and the answer's data.
 */
public class ApiResponse2 {
    public boolean success;
    /** The kind of call this answers (10008 cancel, 10022 token beat, 10042 device login, ...). */
    public int api;
    public int error;
    public String errorMsg;
    public int mDetailErrorCode;
    public String mDetailErrorMsg;
    public String logId;
    public String dataTip;
    public JSONObject result;

    public ApiResponse2(boolean success, int api) {
        this.success = success;
        this.api = api;
    }
}
