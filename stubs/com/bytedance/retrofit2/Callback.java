// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.Callback): the result of an
// enqueued Call, delivered on the main thread.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
