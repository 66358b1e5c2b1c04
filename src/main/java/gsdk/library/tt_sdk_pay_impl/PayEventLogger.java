/*
 * Reports payment analytics events for the whole process. Each report method builds a JSONObject
 * of fields, mostly through PayEventParams and JsonUtils2, and fills in "unknown" or -1 for
 * missing inputs. It then hands the object to report, which logs it and forwards it to the
 * listener set by setListener. Without a listener, events only reach the debug log.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayEventLogger {

    public PayEventListener listener;

    /**
     * Eagerly created singleton. getInstance returns this same object, so a listener set once
     * applies to every caller.
     */
    public static final PayEventLogger INSTANCE = new PayEventLogger();

    public static PayEventLogger getInstance() {
        return INSTANCE;
    }

    public void setListener(PayEventListener listener) {
        this.listener = listener;
    }

    private void report(String eventName, JSONObject params) {
        // The event is serialized for the log before the timestamp is added, so the logged form
        // has eventName and params but no timestamp.
        JSONObject eventJson = new JSONObject();
        JsonUtils2.put(eventJson, "eventName", eventName);
        JsonUtils2.put(eventJson, "params", params);
        String data = eventJson.toString();
        Log.d("PipoPayApplog", "onEventV3: " + data);
        if (listener != null) {
            try {
                // The timestamp, in milliseconds since the epoch, is put into the caller's params
                // object itself. A JSONException is only printed, and the event is still
                // forwarded.
                params.put("timestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onEventV3(eventName, params);
        }
    }

    public void reportPayStart(PayRequest request) {
        JSONObject data = PayEventParams.toJson(request);
        report("pipo_pay_start", data);
    }

    public void reportPayEnd(PayRequest request,
                             PayOutcome result,
                             PayStateType stateType) {
        JSONObject data = PayEventParams.toJson(request);
        // The outcome's fields are merged into the request's JSON, and a null stateType is
        // recorded as "unknown".
        data = PayEventParams.append(data, result);
        if (stateType != null) {
            JsonUtils2.put(data, "cur_pay_state", stateType.name());
        } else {
            JsonUtils2.put(data, "cur_pay_state", "unknown");
        }
        report("pipo_pay_end", data);
    }

    public void reportPurchaseUpdated(ConsumeResult consumeResult,
                                      List<Purchase> purchases) {
        JSONObject params = new JSONObject();
        // consumeResult is dereferenced directly, so it must not be null.
        JsonUtils2.put(params, "result_code", consumeResult.getCode());
        JsonUtils2.put(params, "result_message", consumeResult.getMessage());
        // purchase_list is "unknown" for a null list and "size is 0" for an empty one. Otherwise
        // it is a JSON array string with one object per purchase, in list order.
        if (purchases != null) {
            if (purchases.size() == 0) {
                JsonUtils2.put(params, "purchase_list", "size is 0");
            } else {
                JSONArray jsonArray = new JSONArray();
                for (Purchase purchase : purchases) {
                    JSONObject json = PayEventParams.toJson(purchase);
                    jsonArray.put(json);
                }
                JsonUtils2.put(params, "purchase_list", jsonArray.toString());
            }
        } else {
            JsonUtils2.put(params, "purchase_list", "unknown");
        }
        report("purchase_updated_from_google", params);
    }

    public void reportBillingQuery(Purchase purchase) {
        JSONObject data = PayEventParams.toJson(purchase);
        report("billing_query_in_google_updated", data);
    }

    public void reportCancelSuccess(PayRequest request, PurchaseInfo purchaseInfo) {
        JSONObject data = PayEventParams.toJson(purchaseInfo);
        // request is dereferenced for its id, so it must not be null.
        JsonUtils2.put(data, "request_id", request.getRequestId());
        report("success_cancel_extra_request", data);

    }

    public void reportCancelFailed(PayRequest request,
                                   PurchaseInfo purchaseInfo,
                                   PayOutcome result) {
        // Request, purchase info and outcome are merged in that order into one object.
        JSONObject data = PayEventParams.toJson(request);
        data = PayEventParams.append(data, purchaseInfo);
        data = PayEventParams.append(data, result);
        report("failed_cancel_extra_request", data);
    }

    public void reportPayCallback(PayOutcome result,
                                  OrderInfo orderInfo) {
       JSONObject data = PayEventParams.toJson(result);
        // A null orderInfo records "unknown" for the product, request and user ids.
        if (orderInfo != null) {
            JsonUtils2.put(data, "product_id", orderInfo.getProductId());
            JsonUtils2.put(data, "request_id", orderInfo.getRequestId());
            JsonUtils2.put(data, "user_id", orderInfo.getUserId());
        } else {
            JsonUtils2.put(data, "product_id", "unknown");
            JsonUtils2.put(data, "request_id", "unknown");
            JsonUtils2.put(data, "user_id", "unknown");
        }
        report("pay_callback_event", data);
    }

    public void reportQueryCallback(String queryType,
                                           PayOutcome result,
                                           JSONArray orderList) {
        JSONObject data = PayEventParams.toJson(result);
        // query_result is "unknown" for a null list and a fixed message for an empty one.
        // Otherwise it holds the whole list as a string.
        if(orderList == null) {
            JsonUtils2.put(data, "query_result", "unknown");
        } else if (orderList.length() == 0) {
            JsonUtils2.put(data, "query_result", "the size of query result list is 0");
        } else {
            JsonUtils2.put(data, "query_result", orderList.toString());
        }
        JsonUtils2.put(data, "query_type", queryType);
        report("query_callback_event", data);
    }

    public void reportRemoveInvalidOrder(PayRequest payRequest, PayOutcome result) {
        JSONObject data = PayEventParams.toJson(payRequest);
        // Has the same shape as the pay end event, request fields plus outcome, under the
        // remove_invalid_order name.
        data = PayEventParams.append(data, result);
        report("remove_invalid_order", data);
    }

    public void reportRetryConnect(String connectType,
                                   ConsumeResult result) {
        JSONObject data = PayEventParams.toJson(result);
        JsonUtils2.put(data, "connect_type", connectType);
        // A null result counts as a successful connect, so connect_result is true only when result
        // is null.
        if (result == null) {
            JsonUtils2.put(data, "connect_result", true);
        } else {
            JsonUtils2.put(data, "connect_result", false);
        }
        report("retry_connect_event", data);
    }

    public void reportRetryQuerySku(int queryCount,
                                    BillingResult curResult,
                                    BillingResult preResult) {
        JSONObject data = new JSONObject();
        JsonUtils2.put(data, "retry_count", queryCount);
        // Each missing BillingResult is recorded as code -1 and message "unknown", so both the
        // current and previous attempt always have entries.
        if (curResult != null) {
            JsonUtils2.put(data, "cur_result_code", curResult.getResponseCode());
            JsonUtils2.put(data, "cur_result_message", curResult.getDebugMessage());
        } else {
            JsonUtils2.put(data, "cur_result_code", -1L);
            JsonUtils2.put(data, "cur_result_message", "unknown");
        }
        if (preResult != null) {
            JsonUtils2.put(data, "pre_result_code", preResult.getResponseCode());
            JsonUtils2.put(data, "pre_result_message", preResult.getDebugMessage());
        } else {
            JsonUtils2.put(data, "pre_result_code", -1L);
            JsonUtils2.put(data, "pre_result_message", "unknown");
        }
        report("retry_query_sku_details_event", data);
    }

    public void reportQuerySkuFailed(String requestSkuId,
                                     String requestOrderNo,
                                     String requestGoodsId,
                                     String requestUserId,
                                     ConsumeResult result) {
        JSONObject data = PayEventParams.toJson(result);
        // The requested ids are stored under sku_id, order_id, merchant_id and user_id, with the
        // goods id going to merchant_id.
        JsonUtils2.put(data, "sku_id", requestSkuId);
        JsonUtils2.put(data, "order_id", requestOrderNo);
        JsonUtils2.put(data, "merchant_id", requestGoodsId);
        JsonUtils2.put(data, "user_id", requestUserId);
        report("query_sku_details_failed", data);
    }

}
