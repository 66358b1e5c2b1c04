// Stand-in for TTNet's retrofit helper (com.bytedance.ttnet.utils.RetrofitUtils): an API of the
// retrofit stand-in on the given base URL, through TTNet's one client (TTNetInit).
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttnet.TTNetInit;

public class RetrofitUtils {
    public static <T> T createOkService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(TTNetInit.getClient()).build().create(service);
    }
}
