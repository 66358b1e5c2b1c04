/*
 * Holds one running order: the PayRequest2, its pay type, order id and Activity, plus the state
 * the flow fills in. That state is the store purchase, the product details and four volatile
 * flags. The flags only go from false to true here. markFinished, markQueryFinished and the two
 * consume markers set them. isTerminated, isNotified and shouldFinishOnConsume read them back. The
 * product and user ids are read live from the PayRequest2, not copied.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.app.Activity;

import java.util.UUID;

/**
 * One order as its flow runs: the pay request, the store's purchase once bought, and how far the
 * flow came. The first state to finish it (marking it finished) notifies; the query finishes a
 * paid order unless the consume did first, the consume finishes it once the query has finished.
 */
public class PayRequest {

    public interface StateListener {
        void onStateFinished(PayOutcome result, PayStateType state);
    }

    /**
     * A new random id is made per instance and used as the PayContext key, so two requests for the
     * same order id never collide there.
     */
    public final String requestId = UUID.randomUUID().toString();
    public final PayRequest2 payOrder;
    public final PayType payType;
    public final String orderId;
    public final Activity activity;
    public PurchaseInfo purchaseInfo;
    public ProductDetails productDetails;
    /**
     * volatile, so a flag set on one callback thread is seen by the others. None of these methods
     * sets a flag back to false.
     */
    public volatile boolean canceled;
    public volatile boolean finished;
    public volatile boolean consumed;
    public volatile boolean queryFinished;
    /**
     * The default listener only logs; the field is public and can be replaced.
     */
    public StateListener stateListener = (result, state) ->
            PayLogger.info("{PipoPay}", "PayRequest: %s finished in %s with %s", requestId, state, result.getCode());

    public PayRequest(PayRequest2 payOrder, PayType payType, String orderId, Activity activity) {
        this.payOrder = payOrder;
        this.payType = payType;
        this.orderId = orderId;
        this.activity = activity;
    }

    public String getRequestId() {
        return requestId;
    }

    public PayRequest2 getPayOrder() {
        return payOrder;
    }

    public PayRequest2 getRequest() {
        return payOrder;
    }

    public PayType getPayType() {
        return payType;
    }

    public String getProductId() {
        return payOrder.getProductId();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderId;
    }

    public String getUserId() {
        return payOrder.getUserId();
    }

    /**
     * getCreateOrderExtra, getRequestExtra and getUploadExtra all return the PayRequest2's same
     * extra payload.
     */
    public String getCreateOrderExtra() {
        return payOrder.getExtraPayload();
    }

    public String getRequestExtra() {
        return payOrder.getExtraPayload();
    }

    public String getUploadExtra() {
        return payOrder.getExtraPayload();
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public boolean isPreregister() {
        return payType == PayType.PRE;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * True once either finished or canceled is set.
     */
    public boolean isTerminated() {
        return finished || canceled;
    }

    public void markFinished() {
        finished = true;
    }

    public boolean needNotify() {
        // Always true, whatever the flags are.
        return true;
    }

    public boolean isNotified() {
        // Reads the same flag as isFinished, so an order counts as notified exactly when it is
        // marked finished.
        return finished;
    }

    public void markQueryFinished() {
        queryFinished = true;
    }

    public void onConsumed() {
        consumed = true;
    }

    public void markExtraConsumed() {
        // Sets the same flag as onConsumed.
        consumed = true;
    }

    public boolean shouldFinishOnConsume() {
        // The consume finishes the order only after the query has been marked finished.
        return queryFinished;
    }

    public StateListener getStateListener() {
        return stateListener;
    }

    public OrderInfo getOrderInfo() {
        // A new OrderInfo is built on each call from the current values; the request id is set on
        // its field directly.
        OrderInfo info = new OrderInfo().setProductId(getProductId()).setOrderId(orderId)
                .setUserId(getUserId()).setExtraPayload(payOrder.getExtraPayload());
        info.requestId = requestId;
        return info;
    }
}
