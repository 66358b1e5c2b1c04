/*
 * Receives each named event with its service, event and metric JSON.
 */
package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONObject;

public interface EventSink {
    void onEvent(String eventName, JSONObject service, JSONObject event, JSONObject metric);
}
