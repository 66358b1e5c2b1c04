package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.base.GSDKError;

import java.util.List;

/** The store's product details for the ids the game asked about. */
public interface IQueryProductsCallback {
    void onSuccess(List<RocketProductInfo> products);

    void onFailed(GSDKError error);
}
