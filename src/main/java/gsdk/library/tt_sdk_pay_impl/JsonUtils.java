/*
 * Parses JSON into a class with one shared Gson; parse exceptions reach the caller.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
