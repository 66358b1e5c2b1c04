package com.bytedance.ttgame.main.internal.net;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Makes API clients: createNewRetrofit(baseUrl).create(SomeApi.class). API methods return
 * com.bytedance.retrofit2.Call or LiveData of ApiResponse.
 */
public interface IRetrofitService extends IModuleApi {
    IRetrofit createNewRetrofit(String baseUrl);
}
