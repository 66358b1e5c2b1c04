/*
 * Converts a Base64-encoded JSON payment payload into an I18nPayInfo in two stages. First it
 * decodes and parses the top-level sign, timestamp, merchant_id and biz_content. Then it parses
 * biz_content as nested JSON for the order id, price and product id. Null input, or any failure in
 * the first stage, returns null. A failure in the nested stage is logged, and the object filled so
 * far is still returned.
 */
package com.bytedance.ttgame.channel.adapter;

import android.util.Base64;
import android.util.Log;

import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoMapper {

    public static final String TAG = "{PayService}";
    
    /**
     * payInfo supplies only the good type and is dereferenced once the payload has parsed, so it
     * must be non-null by then.
     */
    public static I18nPayInfo transfrom(String payInfoData, RocketPayInfo payInfo) {
        I18nPayInfo i18nPayInfo = null;
        if (payInfoData == null) {
            return null;
        }

        JSONObject mJsonObject = null;
        try {
            // 1、get pay info and change to JsonObject
            String jsonString = new String(Base64.decode(payInfoData, Base64.DEFAULT));
            mJsonObject = new JSONObject(jsonString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.w(TAG, "base64 decode string has error, error:" + e.getMessage());
        } catch (JSONException e) {
            Log.w(TAG, "convet string to jsonObject has error, error:" + e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "transform I18nPayInfo, error:" + e.getMessage());
        }

        // 2、parse payInfo
        if (mJsonObject == null) {
            return null;
        }


        i18nPayInfo = new I18nPayInfo();
        // The opt getters return "" or 0 for missing keys instead of throwing, so an incomplete
        // payload still produces an object.
        i18nPayInfo.setSign(mJsonObject.optString("sign"))
                .setTimestamp(mJsonObject.optLong("timestamp"))
                .setMerchantId(mJsonObject.optString("merchant_id"))
                .setGoodType(payInfo.getGoodType());
        String bizContentStr = mJsonObject.optString("biz_content");
        i18nPayInfo.setBizContent(bizContentStr);

        // 3、get productId and other params
        try {
            JSONObject bizContentJson = new JSONObject(bizContentStr);
            String orderId = bizContentJson.optString("order_id");
            i18nPayInfo.setOrderId(orderId);
            // The amount is scaled to hundredths and truncated by the cast: 1.5 gives 150 and
            // 1.239 gives 123. A missing amount gives NaN, which the cast turns into 0.
            int price = (int) (bizContentJson.optDouble("amount_value") * 100);
            i18nPayInfo.setPrice(price);

            String goodsDetailStr = bizContentJson.optString("goods_detail");
            // goods_detail is itself a JSON string. If it is missing, optString gives "", this
            // constructor throws, and productId stays unset while orderId and price are kept.
            JSONObject goodsDetailJson = new JSONObject(goodsDetailStr);
            String productId = goodsDetailJson.optString("product_id");
            i18nPayInfo.setProductId(productId);
        } catch (JSONException e) {
            Log.w(TAG, "parse bizContentJson, error:" + e.getMessage());
        }

        return i18nPayInfo;
    }

}
