/*
 * Sends an order's signed pay info to the payment server's order-create endpoint and reports the
 * answer through one ResponseCallback. The merchant id, timestamp, sign, biz content and user id
 * from the PayRequest2 are posted as form parameters. A RequestEventTracker spans the call. The
 * response is parsed with Gson. A parse failure and a refused order both take the same failure
 * path as a network error. Success marks the request as created on the server before the callback
 * runs.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.PipoPay;
import com.bytedance.android.pipopay.impl.net.entity.CreateOrderResponseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the signed pay info of an order to the payment server, which checks the signature against
 * the order it was given for; a refusal fails with 202/2021.
 */
public class CreateOrderRequest {
    public final PayRequest2 request;
    public final String orderId;
    public final String productId;
    public final ResponseCallback<CreateOrderResponseEntity> callback;

    public CreateOrderRequest(PayRequest2 request, String orderId, String productId,
            ResponseCallback<CreateOrderResponseEntity> callback) {
        this.request = request;
        this.orderId = orderId;
        this.productId = productId;
        this.callback = callback;
    }

    public void execute() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "pipo.order.create");
        // String.valueOf sends the text "null" when a getter returns a null object, so the
        // parameter is never left out.
        params.put("merchant_id", String.valueOf(request.getMerchantId()));
        params.put("timestamp", String.valueOf(request.getTimestamp()));
        params.put("sign", String.valueOf(request.getSign()));
        params.put("biz_content", String.valueOf(request.getBizContent()));
        params.put("user_id", String.valueOf(request.getUserId()));
        // The base URL comes from the PipoPay service's config at call time, so that service must
        // be configured before execute runs.
        String url = PipoPay.getPipoPayService().getConfig().paymentUrl + "/pipo/order/create";
        RequestEventTracker tracker = new RequestEventTracker("create_order", productId, orderId);
        tracker.start();
        PayNetwork.fetchWithParams(url, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                CreateOrderResponseEntity entity;
                try {
                    entity = JsonUtils.fromJson(response, CreateOrderResponseEntity.class);
                } catch (Throwable e) {
                    // Malformed or non-JSON bodies are not rethrown; they become a null entity and
                    // are reported like a refusal.
                    entity = null;
                }
                if (entity == null || !entity.isSuccess()) {
                    // The message carries the raw response when nothing could be parsed, and the
                    // server's own message otherwise.
                    onFailure(new PayOutcome(202, 2021, "create order failed, message is: "
                            + (entity == null ? response : entity.message)));
                    return;
                }
                tracker.finish(true, null);
                // The flag is set before onSuccess, so the callback already sees the order as
                // created on the server.
                request.setCreateOrderOnServer(true);
                callback.onSuccess(entity);
            }

            @Override
            public void onFailure(PayOutcome outcome) {
                // Transport failures arrive with their own codes; the main code is forced to 202
                // and their detail code is kept, so every failure of this request reads as 202.
                outcome.setCode(202);
                tracker.finish(false, outcome);
                callback.onFailure(outcome);
            }
        });
    }
}
