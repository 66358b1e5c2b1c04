// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.client.Response): the raw HTTP
// response under an SsResponse.
package com.bytedance.retrofit2.client;

import java.util.List;

public final class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;

    public Response(String url, int status, String reason, List<Header> headers) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }
}
