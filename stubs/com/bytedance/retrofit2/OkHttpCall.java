// Stand-in for ByteDance's retrofit fork: the Call made by Retrofit.create, run with okhttp.
// The body of a 2xx response is converted to the declared type (String as text, TypedInput as
// bytes, anything else from JSON with Gson); other statuses keep the raw body as errorBody.
// enqueue reports on the main thread.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class OkHttpCall<T> implements Call<T> {
    private final OkHttpClient client;
    private final Request request;
    private final Type responseType;
    private final Gson gson;

    OkHttpCall(OkHttpClient client, Request request, Type responseType, Gson gson) {
        this.client = client;
        this.request = request;
        this.responseType = responseType;
        this.gson = gson;
    }

    @Override
    public SsResponse<T> execute() throws IOException {
        try (Response response = client.newCall(request).execute()) {
            return convert(response);
        }
    }

    @Override
    public void enqueue(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                main.post(() -> callback.onFailure(OkHttpCall.this, e));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                SsResponse<T> converted;
                try {
                    converted = convert(response);
                } catch (Throwable t) {
                    main.post(() -> callback.onFailure(OkHttpCall.this, t));
                    return;
                } finally {
                    response.close();
                }
                main.post(() -> callback.onResponse(OkHttpCall.this, converted));
            }
        });
    }

    @Override
    public com.bytedance.retrofit2.client.Request request() {
        return new com.bytedance.retrofit2.client.Request(request.method(), request.url().toString());
    }

    @SuppressWarnings("unchecked")
    private SsResponse<T> convert(Response response) throws IOException {
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        MediaType mediaType = responseBody == null ? null : responseBody.contentType();
        byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
        com.bytedance.retrofit2.client.Response raw = new com.bytedance.retrofit2.client.Response(
                response.request().url().toString(), response.code(), response.message(), headers);
        if (!response.isSuccessful()) {
            return SsResponse.error(new TypedByteArray(bytes), raw);
        }
        Object body;
        if (responseType == TypedInput.class) {
            body = new TypedByteArray(bytes);
        } else {
            Charset charset = mediaType == null ? StandardCharsets.UTF_8 : mediaType.charset(StandardCharsets.UTF_8);
            String text = new String(bytes, charset);
            // Any type other than String or TypedInput is parsed from JSON with the Retrofit's own
            // Gson in this stub, whatever the API returns, while the real library converts with
            // the converter factories its Retrofit was built with.
            body = responseType == String.class ? text : gson.fromJson(text, responseType);
        }
        return SsResponse.success((T) body, raw);
    }
}
