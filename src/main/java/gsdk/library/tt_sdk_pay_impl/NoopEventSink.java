/*
 * EventSink whose onEvent does nothing, so each event given to it is discarded.
 */
package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONObject;

/** Drops every event. */
public class NoopEventSink implements EventSink {
    @Override
    public void onEvent(String eventName, JSONObject service, JSONObject event, JSONObject metric) {
    }
}
