/*
 * The constructor builds the query parameters once; each queryOrderState call then stamps the time
 * and method into the same map and posts it through PayNetwork. The reply becomes one callback on
 * the current listener. Parsing happens before the listener is checked, and a detached or unset
 * listener drops the reply silently.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.PipoPay;
import com.bytedance.android.pipopay.impl.net.entity.OrderStateResponseEntity;
import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;
import com.bytedance.android.pipopay.impl.net.entity.SubscriptionOrderStateResponseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the payment server for an order's state once; the answer is the one-time or the
 * subscription entity by the order's kind. A refused query fails with 204/2021.
 */
public class QueryOrderStateApiImpl {
    public final Map<String, String> params = new HashMap<>();
    public final boolean subscription;
    public ResponseCallback<ResponseEntity> listener;

    public QueryOrderStateApiImpl(String orderNo, String transactionId, String userId, String productId,
            boolean subscription, String extra) {
        this.subscription = subscription;
        params.put("order_no", orderNo);
        // String.valueOf sends a null transaction or user id as the text null. Order and product
        // ids go in as given, and a null extra becomes empty.
        params.put("transaction_id", String.valueOf(transactionId));
        params.put("user_id", String.valueOf(userId));
        params.put("product_id", productId);
        params.put("is_subscription", String.valueOf(subscription));
        params.put("extra", extra == null ? "" : extra);
    }

    public void setListener(ResponseCallback<ResponseEntity> listener) {
        this.listener = listener;
    }

    public void queryOrderState() {
        // Overwritten on every call, so a repeated query carries a fresh timestamp in seconds.
        params.put("timestamp", RequestCallback.currentTimestamp());
        params.put("method", "pipo.order.query");
        String url = PipoPay.getPipoPayService().getConfig().paymentUrl + "/pipo/order/query";
        PayNetwork.fetchWithParams(url, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                Class<? extends ResponseEntity> type = subscription
                        ? SubscriptionOrderStateResponseEntity.class : OrderStateResponseEntity.class;
                ResponseEntity entity;
                // Any parse error, not only bad JSON, leaves entity null, which is reported below
                // as a failure quoting the raw response.
                try {
                    entity = JsonUtils.fromJson(response, type);
                } catch (Throwable e) {
                    entity = null;
                }
                // Read once into a local so that a concurrent detach cannot null it between the
                // check and the call.
                ResponseCallback<ResponseEntity> callback = listener;
                if (callback == null) {
                    return;
                }
                // Example: an entity whose isSuccess is false, with message "no order", yields
                // PayOutcome(204, 2021, "query order state failed, message is: no order").
                if (entity == null || !entity.isSuccess()) {
                    callback.onFailure(new PayOutcome(204, 2021, "query order state failed, message is: "
                            + (entity == null ? response : entity.message)));
                } else {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(PayOutcome outcome) {
                ResponseCallback<ResponseEntity> callback = listener;
                if (callback != null) {
                    // Transport failures keep their outcome but pass through withCode(204), the
                    // same 204 that a refused answer uses.
                    callback.onFailure(outcome.withCode(204));
                }
            }
        });
    }

    /** Later answers are dropped. */
    public void detach() {
        listener = null;
    }
}
