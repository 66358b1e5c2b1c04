package com.bytedance.ttgame.core.net;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttnet.TTNetInit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the SDK's API clients and its HTTP client (over TTNet's). Every request they send carries
 * the app as User-Agent ("package/versionCode") and, while the BOE test environment is on, the
 * chosen environment in the {@link #BOE_ENV_HEADER} header. Both are set by init, until then
 * requests go without them.
 */
public class TTRetrofitFactory {
    public static final String BOE_ENV_HEADER = "X-Boe-Env";

    private static volatile String userAgent;
    private static volatile String boeEnv;
    private static volatile OkHttpClient client;

    public static void init(String packageName, String versionCode, boolean boeOn, String boeHeader) {
        userAgent = packageName + "/" + versionCode;
        boeEnv = boeOn ? boeHeader : null;
    }

    static OkHttpClient client() {
        if (client == null) {
            synchronized (TTRetrofitFactory.class) {
                if (client == null) {
                    client = TTNetInit.getClient().newBuilder()
                            .addInterceptor(TTRetrofitFactory::addHeaders)
                            .build();
                }
            }
        }
        return client;
    }

    static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .commonParams(url -> TTNetUtil.addCommonParams(url, true))
                .addCallAdapter(new LiveDataCallAdapter())
                .build();
    }

    private static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        String agent = userAgent;
        if (agent != null) {
            request.header("User-Agent", agent);
        }
        String env = boeEnv;
        if (env != null) {
            request.header(BOE_ENV_HEADER, env);
        }
        return chain.proceed(request.build());
    }
}
