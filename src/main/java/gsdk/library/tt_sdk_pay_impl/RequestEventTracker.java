/*
 * Tracks one request as the event "pipo_request_" plus its name with pay type UNKNOWN; start and
 * finish only forward to begin and end.
 */
package gsdk.library.tt_sdk_pay_impl;

/** Tracks one request to the payment server. */
public class RequestEventTracker extends BaseTracker {
    public RequestEventTracker(String event, String productId, String orderId) {
        super("pipo_request_" + event, productId, orderId, PayType.UNKNOWN);
    }

    public void start() {
        begin();
    }

    public void finish(boolean success, PayOutcome outcome) {
        end(success, outcome);
    }
}
