/*
 * Adds a current-time "timestamp" entry to each reported event's extra object, then hands the
 * event to the sink set by setSink, if any, and after it to the fixed DEFAULT_SINK.
 */
package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONObject;

public final class PipoEventReporter {

    public static EventSink sink;
    public static final EventSink DEFAULT_SINK = new NoopEventSink();

    public static void setSink(EventSink eventSink) {
        sink = eventSink;
    }

    public static EventSink getSink() {
        return sink;
    }

    public static void report(String event, JSONObject params, JSONObject metrics, JSONObject extra){
        // A null extra is replaced so the timestamp can still be attached.
        if (extra == null) {
            extra = new JSONObject();
        }
        JsonUtils2.put(extra, "timestamp",  System.currentTimeMillis());
        // Reading the field once means a setSink call from another thread between the check and
        // the call cannot lead to calling a null sink.
        EventSink current = sink;
        if (current != null) {
            current.onEvent(event, params, metrics, extra);
        }
        DEFAULT_SINK.onEvent(event, params, metrics, extra);
    }
}
