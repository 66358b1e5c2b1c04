package com.bytedance.ttgame.channel.pay;

import android.content.Context;

import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;

/** Creates the game server's order of a payment; its data is the pay info the channel pays with. */
public class OrderDataSource extends PayDataSource<OrderResponse> {
    public void createOrder(Context context, OrderParams params, ICallback<OrderResponse> callback) {
        params.setAppId(appId());
        enqueue(api().createOrder(params), callback);
    }

    @Override
    public boolean isSuccess(OrderResponse body) {
        return body.code == 0;
    }

    @Override
    public OrderResponse failure(int code, String message) {
        return new OrderResponse().setCode(code).setMessage(message);
    }
}
