/*
 * Asks the server for the goods list through PayDataSource.enqueue; a body with code 0 counts as
 * success, and a RocketGoods is built for a failure that has no usable body.
 */
package com.bytedance.ttgame.channel.pay;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;

/** Queries the game server's goods list with its activities. */
public class ActivityGoodsDataSource extends PayDataSource<RocketGoods> {
    public void queryActivityGoods(Context context, QueryGoodsParams params, Object unused, ICallback<RocketGoods> callback) {
        // The app id comes from the SDK config; params supplies only the do_currency_adapt flag.
        enqueue(api().queryActivityGoods(appId(), params.isDoCurrencyAdapt()), callback);
    }

    @Override
    public boolean isSuccess(RocketGoods body) {
        // A body that fails this check is passed to onFailed unchanged, keeping the server's own
        // code.
        return body != null && body.code == 0;
    }

    @Override
    public RocketGoods failure(int code, String message) {
        RocketGoods goods = new RocketGoods();
        goods.code = code;
        goods.message = message;
        return goods;
    }
}
