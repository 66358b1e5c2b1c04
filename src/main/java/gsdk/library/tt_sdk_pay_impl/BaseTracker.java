/*
 * Times one order step and reports it through PipoEventReporter as a start event and an end event.
 * The constructor seeds extra with product, order and pay type. begin records the uptime start and
 * sends event_start. end builds the status, code and detail code, the elapsed time and the outcome
 * message, then sends event_end. Each report gets its own copy of extra.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.os.SystemClock;

import org.json.JSONObject;

/**
 * Reports one step of an order to the pay SDK's event sink: "<event>_start" when it begins and
 * "<event>_end" with its status (0 success, 1 failure), codes and time when it ends.
 */
public class BaseTracker {
    public String event;
    public String productId;
    public String orderId;
    public PayType payType;
    public long beginMillis;
    public final JSONObject extra = new JSONObject();

    public BaseTracker() {
    }

    public BaseTracker(String event, String productId, String orderId, PayType payType) {
        this.event = event;
        this.productId = productId;
        this.orderId = orderId;
        this.payType = payType;
        JsonUtils2.put(extra, "product_id", productId);
        JsonUtils2.put(extra, "order_id", orderId);
        JsonUtils2.put(extra, "pay_type", String.valueOf(payType));
    }

    public void put(JSONObject object, String name, long value) {
        JsonUtils2.put(object, name, value);
    }

    public void begin() {
        beginMillis = SystemClock.uptimeMillis();
        PipoEventReporter.report(event + "_start", null, null, copy(extra));
    }

    public void end(boolean success, PayOutcome outcome) {
        JSONObject category = new JSONObject();
        put(category, "status", success ? 0 : 1);
        if (outcome != null) {
            put(category, "code", outcome.getCode());
            put(category, "detail_code", outcome.getDetailCode());
        }
        JSONObject metrics = new JSONObject();
        // If begin was never called, beginMillis stays 0 and the time is reported as 0. Begin at
        // 5000 and end at 5300 gives 300.
        put(metrics, "time_consuming", beginMillis > 0 ? SystemClock.uptimeMillis() - beginMillis : 0);
        JSONObject extraOut = copy(extra);
        if (outcome != null) {
            JsonUtils2.put(extraOut, "message", outcome.getMessage());
        }
        PipoEventReporter.report(event + "_end", category, metrics, extraOut);
    }

    private static JSONObject copy(JSONObject object) {
        try {
            // Copying through toString keeps extra and each sent object apart; a failed copy sends
            // an empty object.
            return new JSONObject(object.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
