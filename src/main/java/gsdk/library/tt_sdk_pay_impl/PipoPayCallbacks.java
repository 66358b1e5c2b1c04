/*
 * Listener for the pay SDK's results: init, each order kind's result, timeouts, product lists and
 * restored tokens. PayStateFactory.onPayResult calls onPayCallback, onPayResultCallback or
 * onExtraPayCallback according to the result's pay type.
 */
package gsdk.library.tt_sdk_pay_impl;

import java.util.List;

/** Where the pay SDK reports each kind of result. */
public interface PipoPayCallbacks {
    void onInit(PayOutcome result);

    void onPayCallback(PayOutcome result, OrderInfo orderInfo);

    void onPayTimeout(OrderInfo orderInfo);

    void onProductsCallback(PayOutcome result, List<IapProduct> products);

    void onSubsProductsCallback(PayOutcome result, List<SkuDetails> skus);

    void onExtraPayCallback(PayOutcome result, OrderInfo orderInfo);

    void onExtraTokenCallback(PayOutcome result, boolean hasError, List<IapProduct> products);

    void onPayResultCallback(PayOutcome result, OrderInfo orderInfo);
}
