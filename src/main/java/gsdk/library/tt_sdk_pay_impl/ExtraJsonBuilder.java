package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONObject;

public class ExtraJsonBuilder {
    /** The store's result as event fields; empty without one. */
    public static JSONObject build(ConsumeResult result) {
        JSONObject extra = new JSONObject();
        if (result != null) {
            JsonUtils2.put(extra, "result_code", result.getResponseCode());
            JsonUtils2.put(extra, "result_message", result.getDebugMessage());
        }
        return extra;
    }
}
