/*
 * Runs GET and form POST requests, answering through an HttpCallback.
 */
package gsdk.library.tt_sdk_pay_impl;

import java.util.Map;

public interface HttpClient {
    void get(String url, HttpCallback callback);

    void post(String url, Map<String, String> params, HttpCallback callback);
}
