package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {
    /** Puts the value, leaving the object as it was when the put fails. */
    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
