package gsdk.library.tt_sdk_pay_impl;

/** Tracks the store's consume step; start and finish are begin and end under other names. */
public class ConsumeTask extends BaseTracker {
    public ConsumeTask(String productId, String orderId, PayType payType, boolean subscription) {
        super("pipo_consume", productId, orderId, payType);
        JsonUtils2.put(extra, "is_subscription", subscription);
    }

    public void start() {
        begin();
    }

    public void finish(boolean success, PayOutcome outcome) {
        end(success, outcome);
    }
}
