package gsdk.library.tt_sdk_pay_impl;

/** Tracks the order-state query; its end says whether the order came to a final state, and which. */
public class QueryOrderTask extends BaseTracker {
    public QueryOrderTask(String productId, String orderId, boolean subscription, PayType payType) {
        super("pipo_query_order", productId, orderId, payType);
        JsonUtils2.put(extra, "is_subscription", subscription);
    }

    public void onQueryFinished(boolean finished, int state, PayOutcome outcome) {
        JsonUtils2.put(extra, "order_state", state);
        end(finished && outcome == null, outcome);
    }
}
