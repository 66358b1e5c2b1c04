package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

/** Google Play Billing as the pay flow uses it; consuming a purchase gives the product again. */
public class GooglePayConsumer {
    public final Context context;
    public final BillingClient client;

    public GooglePayConsumer(Context context) {
        this.context = context;
        this.client = new BillingClient(context);
    }

    public Context getContext() {
        return context;
    }

    /** A subscription is kept by the store (acknowledged) the same way a product is consumed. */
    public void consume(boolean subscription, String purchaseToken, ConsumeFinishedListener listener) {
        client.consumeAsync(purchaseToken, (result, token) ->
                listener.onConsumeFinished(new ConsumeResult(result.getResponseCode(), result.getDebugMessage()), null));
    }
}
