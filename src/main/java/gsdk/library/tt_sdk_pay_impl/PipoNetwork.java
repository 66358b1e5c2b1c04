/*
 * Holds the process-wide HTTP client and device id, and adds the SDK version and, when set, the
 * device id to each request before passing it to the client. setClient must be called before fetch
 * or fetchWithParams.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.text.TextUtils;

import java.util.Map;

public final class PipoNetwork {
    public static HttpClient client;
    public static String deviceId;

    public static void setClient(HttpClient _client) {
        client = _client;
    }

    public static void setDeviceId(String _deviceId) {
        deviceId = _deviceId;
    }

    public static void fetch(String url, HttpCallback handler) {
        // append sdk version
        url += "&pipo_sdk_version=1.1.0-alpha.9";

        // append device id
        if (!TextUtils.isEmpty(deviceId)) {
            url += "&device_id=" + deviceId;
        }

        // issue a get request
        client.get(url, handler);
    }

    /**
     * The entries are added to the caller's map, so params must be mutable and it still holds them
     * after the call.
     */
    public static void fetchWithParams(String url, Map<String, String> params, HttpCallback handler) {
        // append sdk version
        params.put("pipo_sdk_version", "1.1.0-alpha.9");

        // append device id
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }

        // issue a post request
        client.post(url, params, handler);
    }
}
