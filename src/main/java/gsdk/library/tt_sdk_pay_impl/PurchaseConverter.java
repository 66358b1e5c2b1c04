/*
 * Maps SkuInfo product details into IapProduct and SimpleSku objects, one output per input, in the
 * same order.
 */
package gsdk.library.tt_sdk_pay_impl;

import java.util.ArrayList;
import java.util.List;

public class PurchaseConverter {

    public static List<IapProduct> toOrderInfoList(List<SkuInfo> purchases) {
        // A null or empty input gives a new empty list, never null.
        if (purchases != null && !purchases.isEmpty()) {
            List<IapProduct> orderInfoList = new ArrayList<>(purchases.size());

            for (int i = 0, len = purchases.size(); i < len; i++) {
                orderInfoList.add(toOrderInfo(purchases.get(i)));
            }
            return orderInfoList;
        } else {
            return new ArrayList<>();
        }
    }

    public static List<SimpleSku> toSimpleList(List<SkuInfo> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            List<SimpleSku> orderInfoList = new ArrayList<>(purchases.size());

            for (int i = 0, len = purchases.size(); i < len; i++) {
                // Each SimpleSku is built from the item's original JSON, so a null element in the
                // list throws NullPointerException.
                orderInfoList.add(new SimpleSku(purchases.get(i).getOriginalJson()));
            }
            return orderInfoList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * A null SkuInfo maps to null, so toOrderInfoList keeps a null entry at the same index.
     */
    public static IapProduct toOrderInfo(SkuInfo purchase) {
        if (purchase == null) {
            return null;
        }

        IapProduct orderInfo = new IapProduct();
        // Copies product id, type, price and price micros, currency code, original price and its
        // micros, title and description, and no other fields.
        orderInfo.setProductId(purchase.getProductId())
                .setType(purchase.getType())
                .setPrice(purchase.getPrice())
                .setPriceAmountMicros(purchase.getPriceAmountMicros())
                .setPriceCurrencyCode(purchase.getPriceCurrencyCode())
                .setOriginalPrice(purchase.getOriginalPrice())
                .setOriginalPriceAmountMicros(purchase.getOriginalPriceAmountMicros())
                .setTitle(purchase.getTitle())
                .setDescription(purchase.getDescription());
        return orderInfo;
    }

}
