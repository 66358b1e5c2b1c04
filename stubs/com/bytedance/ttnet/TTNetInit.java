// Stand-in for TTNet's initialiser (com.bytedance.ttnet.TTNetInit). TTNet is played here by
// okhttp: this class owns the one OkHttpClient that every request of the network layer goes
// through (the retrofit stand-in and the plain network client both derive their clients from it).
// Its routing interceptor sends each request to the server that the system property
// gsdk.server.url names (e.g. http://127.0.0.1:8080), read at request time: scheme, host and port
// are replaced, path and query are kept. With the property unset, requests go where their URL says.
// A WebSocket handshake goes to gsdk.ws.url instead when that is set (the IM stand-in's listener).
package com.bytedance.ttnet;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class TTNetInit {
    public static final String SERVER_URL_PROPERTY = "gsdk.server.url";
    public static final String WS_URL_PROPERTY = "gsdk.ws.url";

    private static volatile OkHttpClient client;

    private TTNetInit() {
    }

    /** Starts the network stack; later calls keep the client already made. */
    public static void init() {
        getClient();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (TTNetInit.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            // A redirect is followed after the interceptors have run, so it
                            // would escape the routing below: redirects are handed back as
                            // responses instead.
                            .followRedirects(false)
                            .followSslRedirects(false)
                            .addInterceptor(TTNetInit::route)
                            .build();
                }
            }
        }
        return client;
    }

    private static okhttp3.Response route(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String server = System.getProperty("websocket".equalsIgnoreCase(request.header("Upgrade"))
                && System.getProperty(WS_URL_PROPERTY) != null ? WS_URL_PROPERTY : SERVER_URL_PROPERTY);
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.get(server);
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
