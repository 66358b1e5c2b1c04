/*
 * Static helpers build the upload endpoints from the pay service's current paymentUrl, read on
 * every call, and add api_key only when the key is non-empty. For example, key k1 gives paymentUrl
 * + "/pipo/receipt/check?api_key=k1", while a null or empty key gives the bare path.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.android.pipopay.PipoPay;

/** Uploads a purchase token to the payment server, which checks it against the order. */
public interface UploadTokenApi {
    void uploadToken();

    void detach();

    static String getReceiptCheckUrl(String apiKey) {
        return url("/pipo/receipt/check", apiKey);
    }

    static String getSubscriptionUploadUrl(String apiKey) {
        return url("/pipo/subscription/upload_token", apiKey);
    }

    static String url(String path, String apiKey) {
        Uri.Builder builder = Uri.parse(PipoPay.getPipoPayService().getConfig().paymentUrl + path).buildUpon();
        if (!TextUtils.isEmpty(apiKey)) {
            builder.appendQueryParameter("api_key", apiKey);
        }
        return builder.build().toString();
    }
}
