/*
 * The get and post variants build their request with request() and run it with send(). Every
 * request goes through one shared, header-adding client. The get and both string-returning post
 * variants decode the body as UTF-8; postDataStream returns raw bytes. Any non-2xx status becomes
 * an IOException.
 */
package com.bytedance.ttgame.core.net;

import android.util.Pair;

import com.bytedance.ttgame.main.internal.net.INetworkClient;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * INetworkClient with TTRetrofitFactory's HTTP client (so with TTNet's routing and the SDK's
 * headers).
 */
class TTLogNetworkClient implements INetworkClient {

    @Override
    public String get(String url, Map<String, String> headers) throws IOException {
        return new String(send(request(url, headers).get()), "UTF-8");
    }

    @Override
    public String post(String url, List<Pair<String, String>> params, Map<String, String> headers) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Pair<String, String> param : params) {
                // Pairs with a null name or value are skipped instead of being sent as empty
                // fields.
                if (param.first != null && param.second != null) {
                    form.add(param.first, param.second);
                }
            }
        }
        return new String(send(request(url, headers).post(form.build())), "UTF-8");
    }

    @Override
    public String post(String url, byte[] data, Map<String, String> headers) throws IOException {
        return new String(send(request(url, headers).post(body(data, headers))), "UTF-8");
    }

    @Override
    public byte[] postDataStream(String url, byte[] data, Map<String, String> headers, boolean addCommonParams) throws IOException {
        // Only postDataStream can add common parameters. For example, TTNetUtil.addCommonParams
        // appends client_uuid when one is set and the URL lacks it.
        String target = addCommonParams ? TTNetUtil.addCommonParams(url, true) : url;
        return send(request(target, headers).post(body(data, headers)));
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value with the same name. Entries with a null key
                // or value are dropped.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    private static RequestBody body(byte[] data, Map<String, String> headers) {
        String type = null;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Matches case-insensitively. When several keys match, the last one iterated wins.
                // With no Content-Type the body has no media type, and null data is sent as an
                // empty body.
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    type = header.getValue();
                }
            }
        }
        return RequestBody.create(type == null ? null : MediaType.parse(type), data == null ? new byte[0] : data);
    }

    private static byte[] send(Request.Builder request) throws IOException {
        // try-with-resources closes the response on both the success and the throwing paths.
        try (Response response = TTRetrofitFactory.client().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + response.request().url());
            }
            // A missing body yields an empty array, so the string methods return an empty string
            // rather than failing.
            return response.body() == null ? new byte[0] : response.body().bytes();
        }
    }
}
