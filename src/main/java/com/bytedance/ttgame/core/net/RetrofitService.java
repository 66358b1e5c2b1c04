/*
 * Each call builds a new Retrofit for the base URL and exposes only its create method, so callers
 * never depend on the Retrofit type.
 */
package com.bytedance.ttgame.core.net;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;

/**
 * IRetrofitService over the retrofit made by TTRetrofitFactory.
 */
public class RetrofitService implements IRetrofitService {

    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        Retrofit retrofit = TTRetrofitFactory.createRetrofit(baseUrl);
        return new IRetrofit() {
            @Override
            public <T> T create(Class<T> service) {
                // Captures this call's Retrofit, so services from different createNewRetrofit
                // calls keep their own base URLs.
                return retrofit.create(service);
            }
        };
    }
}
