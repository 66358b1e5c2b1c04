package gsdk.library.tt_sdk_pay_impl;

import java.util.Map;

/** The payment server's requests, through PipoNetwork's client. */
public class PayNetwork {
    public static void fetchWithParams(String url, Map<String, String> params, HttpCallback callback) {
        PipoNetwork.fetchWithParams(url, params, callback);
    }
}
