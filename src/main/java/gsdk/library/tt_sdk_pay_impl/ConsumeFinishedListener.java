/*
 * Callback that receives a consume's store result together with the purchase it concerns.
 */
package gsdk.library.tt_sdk_pay_impl;

public interface ConsumeFinishedListener {
    void onConsumeFinished(ConsumeResult result, PurchaseInfo purchaseInfo);
}
