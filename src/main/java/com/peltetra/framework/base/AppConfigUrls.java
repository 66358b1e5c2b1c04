package com.peltetra.framework.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltetra.Util.okhttp3.HttpUrl;

import java.util.ArrayList;

/**
 * The server URLs of InitializeCfg/app.json as the app uses them. With the system property
 * gsdk.server.url set (the setting the SDK's network layer routes its hosts by), every URL value
 * is pointed at that server: scheme, host and port are replaced, the path is kept, e.g.
 * "https://analytics.example/" becomes "http://127.0.0.1:8080/". Unset, the text stays as read.
 */
final class AppConfigUrls {

    private static final String SERVER_URL_PROPERTY = "gsdk.server.url";

    private AppConfigUrls() {
    }

    static String route(String json) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || server.isEmpty() || json.isEmpty()) {
            return json;
        }
        HttpUrl target = HttpUrl.get(server);
        JsonObject config = JsonParser.parseString(json).getAsJsonObject();
        for (String key : new ArrayList<>(config.keySet())) {
            JsonElement value = config.get(key);
            HttpUrl url = value.isJsonPrimitive() ? HttpUrl.parse(value.getAsString()) : null;
            if (url != null) {
                config.addProperty(key, url.newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build()
                        .toString());
            }
        }
        return config.toString();
    }
}
