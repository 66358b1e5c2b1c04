// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.Call): one HTTP request built
// from an API interface method, run synchronously (execute) or in the background (enqueue).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

public interface Call<T> {
    /** Runs the request on the calling thread; an HTTP error status still returns a response. */
    SsResponse<T> execute() throws IOException;

    /** Runs the request in the background and reports to the callback on the main thread. */
    void enqueue(Callback<T> callback);

    Request request();
}
