// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.SsResponse): an HTTP response
// with its converted body (2xx) or its raw error body (any other status).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public final class SsResponse<T> {
    private final Response raw;
    private final T body;
    private final TypedInput errorBody;

    private SsResponse(Response raw, T body, TypedInput errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> SsResponse<T> success(T body, Response raw) {
        return new SsResponse<>(raw, body, null);
    }

    public static <T> SsResponse<T> error(TypedInput errorBody, Response raw) {
        return new SsResponse<>(raw, null, errorBody);
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return raw.getStatus() >= 200 && raw.getStatus() < 300;
    }

    public int code() {
        return raw.getStatus();
    }

    public List<Header> headers() {
        return raw.getHeaders();
    }

    public TypedInput errorBody() {
        return errorBody;
    }

    public Response raw() {
        return raw;
    }

    @Override
    public String toString() {
        return "SsResponse{code=" + code() + ", reason=" + raw.getReason() + ", url=" + raw.getUrl() + "}";
    }
}
