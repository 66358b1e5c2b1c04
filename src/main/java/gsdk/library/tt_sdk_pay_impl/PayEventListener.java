/*
 * Receives a named event with its parameters in one JSON object.
 */
package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONObject;

public interface PayEventListener {
    void onEventV3(String eventName, JSONObject params);
}
