// Stand-in for TTNet's initialiser (com.bytedance.ttnet.TTNetInit). TTNet is played here by
// okhttp: this class owns the one OkHttpClient that every request of the network layer goes
// through (the retrofit stand-in and the plain network client both derive their clients from it).
// Its routing interceptor sends each request to the server that the system property
// gsdk.server.url names (e.g. http://127.0.0.1:8080), read at request time: scheme, host and port
// are replaced, path and query are kept. With the property unset, requests go where their URL says.
// Cookies that a server sets (the passport's session) are kept per host and sent back, as TTNet does.
// A WebSocket handshake goes to gsdk.ws.url instead when that is set (the IM stand-in's listener).
package com.bytedance.ttnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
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
                            .cookieJar(new CookieJar() {
                                private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

                                @Override
                                public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                                    Map<String, Cookie> kept = cookies.computeIfAbsent(url.host(), host -> new HashMap<>());
                                    for (Cookie cookie : list) {
                                        kept.put(cookie.name(), cookie);
                                    }
                                }

                                @Override
                                public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                                    Map<String, Cookie> kept = cookies.get(url.host());
                                    return kept == null ? new ArrayList<>() : new ArrayList<>(kept.values());
                                }
                            })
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
