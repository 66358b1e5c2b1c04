/*
 * Plugs into Retrofit as a call adapter. responseType accepts only LiveData of ApiResponse of T
 * and reports T as the body type. adapt wraps each call in a CallLiveData that enqueues the
 * request lazily and posts the outcome as an ApiResponse.
 */
package com.bytedance.ttgame.core.net;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets API methods return LiveData&lt;ApiResponse&lt;T&gt;&gt;: the request is sent once, when the
 * LiveData first gets an active observer, and its outcome is the LiveData's one value.
 */
class LiveDataCallAdapter implements CallAdapter {

    @Override
    public Type responseType(Type returnType) {
        // Returning null means this adapter does not handle the type. LiveData of ApiResponse of
        // User gives User; LiveData of User, or a raw LiveData with no type argument, gives null.
        if (Retrofit.getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        Type observed = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (Retrofit.getRawType(observed) != ApiResponse.class || !(observed instanceof ParameterizedType)) {
            return null;
        }
        return ((ParameterizedType) observed).getActualTypeArguments()[0];
    }

    @Override
    public Object adapt(Call<?> call, Type returnType) {
        return new CallLiveData<>(call);
    }

    private static class CallLiveData<T> extends LiveData<ApiResponse<T>> {
        private final Call<T> call;
        private final AtomicBoolean started = new AtomicBoolean(false);

        @SuppressWarnings("unchecked")
        CallLiveData(Call<?> call) {
            this.call = (Call<T>) call;
        }

        @Override
        protected void onActive() {
            // compareAndSet keeps later activations, such as an observer being removed and
            // re-added, from sending the request again. Those observers see the value already
            // posted.
            if (started.compareAndSet(false, true)) {
                call.enqueue(new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, SsResponse<T> response) {
                        // postValue is used because enqueue callbacks may arrive off the main
                        // thread. Whether the response counts as a success is left to ApiResponse.
                        postValue(new ApiResponse<>(response));
                    }

                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        postValue(new ApiResponse<>(t));
                    }
                });
            }
        }
    }
}
