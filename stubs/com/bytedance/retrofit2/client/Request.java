// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.client.Request): what a Call
// sends, as far as callers read it (its URL).
package com.bytedance.retrofit2.client;

public final class Request {
    private final String method;
    private final String url;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
