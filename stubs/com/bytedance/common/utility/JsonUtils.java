// Stand-in for the common utility library's JSON helper (com.bytedance.common.utility.JsonUtils):
// optPut puts a value, dropping the JSON error a bad key or value would raise.
package com.bytedance.common.utility;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void optPut(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
