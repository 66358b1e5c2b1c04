/*
 * Base for the pay data sources. Each subclass builds a call from api() and appId() and hands it
 * to enqueue, and supplies isSuccess to judge the server's code and failure to make a T when no
 * usable body arrives. The released flag is shared between release() and the network callbacks.
 */
package com.bytedance.ttgame.channel.pay;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

/**
 * One of the game server's pay calls: its answer goes to the callback, success when the server's
 * code is 0; a failed answer or transport becomes the failure the subclass makes. After release
 * the answer is dropped.
 */
public abstract class PayDataSource<T> {
    /**
     * Volatile so a release() on one thread is seen by the callback thread that reads it.
     */
    public volatile boolean released;

    /**
     * A Retrofit is asked from IRetrofitService on each call; nothing is cached here.
     */
    public PayApi api() {
        return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(PayApi.class);
    }

    public String appId() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
    }

    public abstract boolean isSuccess(T body);

    public abstract T failure(int code, String message);

    public void enqueue(Call<T> call, ICallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, SsResponse<T> response) {
                // Checked first, so a released source neither reads the body nor calls back.
                if (released || callback == null) {
                    return;
                }
                T body = response.body();
                if (response.isSuccessful() && body != null && isSuccess(body)) {
                    callback.onSuccess(body);
                } else {
                    // A body that fails the checks goes on as it is, keeping the server's code and
                    // message; only a missing body gets a made failure, e.g. a 502 with no body
                    // becomes failure(502, "server error 502").
                    callback.onFailed(body != null ? body : failure(response.code(), "server error " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                // String.valueOf turns a null exception message into the text "null".
                if (!released && callback != null) {
                    // -104: no network
                    callback.onFailed(failure(-104, String.valueOf(throwable.getMessage())));
                }
            }
        });
    }

    public void release() {
        released = true;
    }
}
