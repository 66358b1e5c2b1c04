package gsdk.library.wrapper_account;

import org.json.JSONObject;

/** A passport answer as it came from the server: its error (0 on success) and its JSON. */
public class ApiResponse3 {
    public int mError;
    public String mErrorMsg;
    public JSONObject json;

    public ApiResponse3(int error, String errorMsg, JSONObject json) {
        mError = error;
        mErrorMsg = errorMsg;
        this.json = json;
    }
}
