/*
 * Fetches the product list through PayDataSource.enqueue; a body with code 0 succeeds, and a
 * failure without a body becomes a ProductsResponse with the given code and message and no
 * products.
 */
package com.bytedance.ttgame.channel.pay;

import com.bytedance.ttgame.channel.pay.entity.ProductsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;

/** Fetches the game server's product catalogue. */
public class ProductsDataSource extends PayDataSource<ProductsResponse> {
    public void fetchProducts(ICallback<ProductsResponse> callback) {
        enqueue(api().fetchProducts(appId()), callback);
    }

    @Override
    public boolean isSuccess(ProductsResponse body) {
        // body is never null here, because enqueue checks it before calling isSuccess.
        return body.code == 0;
    }

    @Override
    public ProductsResponse failure(int code, String message) {
        ProductsResponse response = new ProductsResponse();
        response.code = code;
        response.message = message;
        return response;
    }
}
