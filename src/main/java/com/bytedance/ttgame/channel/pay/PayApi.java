/*
 * Retrofit endpoints of the pay server; PayDataSource.api() binds them to the BSDK server URL.
 */
package com.bytedance.ttgame.channel.pay;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.channel.pay.entity.ProductsResponse;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;

/** The game server's pay calls. */
public interface PayApi {
    /**
     * The whole OrderParams is sent as the request body, and OrderDataSource sets its app id
     * before the call.
     */
    @POST("bsdk/pay/order/create")
    Call<OrderResponse> createOrder(@Body OrderParams params);

    /**
     * app_id is the SDK config's app id, as read by PayDataSource.appId().
     */
    @GET("bsdk/pay/products")
    Call<ProductsResponse> fetchProducts(@Query("app_id") String appId);

    /**
     * ActivityGoodsDataSource takes do_currency_adapt from QueryGoodsParams.
     */
    @GET("bsdk/pay/goods")
    Call<RocketGoods> queryActivityGoods(@Query("app_id") String appId, @Query("do_currency_adapt") boolean doCurrencyAdapt);
}
