/*
 * Asks the server whether a forced update applies to a given channel, app id and version, and
 * reports the outcome to an UpgradeCheckListener. A single instance, created lazily through
 * InstanceHolder, builds the API client once and reuses it for every check. Network timeouts make
 * checkUpgrade call itself again, and the shared retryCount limits how many times this happens.
 * Every server response, and every failure that is not retried, resets the counter.
 */
package gsdk.impl.upgrade.DEFAULT;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.upgrade.http.IUpgradeAPI;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import gsdk.library.wrapper_net.hr;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class UpgradeChecker2 {
    public IUpgradeAPI upgradeApi;
    public hr timeoutConfig;
    /**
     * Counts consecutive timeout retries. Because it is shared by the singleton, overlapping
     * checks also share one count.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);
    public Call<UpgradeCheckResponse> call;

    public static class InstanceHolder {
        public static final UpgradeChecker2 INSTANCE = new UpgradeChecker2();

        public static UpgradeChecker2 getInstance() {
            return INSTANCE;
        }
    }

    public static UpgradeChecker2 getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Sets three fields of the config object to 5000 each. This object is passed with every
     * request.
     */
    private UpgradeChecker2() {
        hr config = new hr();
        this.timeoutConfig = config;
        config.c = 5000L;
        config.d = 5000L;
        config.e = 5000L;
        this.upgradeApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IUpgradeAPI.class);
    }

    /**
     * Each call replaces the stored call. A retry reuses the same arguments and listener, so the
     * listener can get several onErrorWithRetry calls before its final result.
     */
    public void checkUpgrade(final String channel, final String appId, final String version, final UpgradeCheckListener callback) {
        this.call = this.upgradeApi.fetchUpgradeInfo(true, "gsdk/forceupdate/valid", channel, appId, version, this.timeoutConfig);
        this.call.enqueue(new Callback<UpgradeCheckResponse>() {
            @Override
            public void onResponse(Call<UpgradeCheckResponse> call, SsResponse<UpgradeCheckResponse> response) {
                // Any response from the server, even an error response, ends a retry streak.
                UpgradeChecker2.this.retryCount.set(0);
                if (response.isSuccessful() && response.body() != null) {
                    UpgradeCheckResponse upgradeCheckResponse = response.body();
                    if (upgradeCheckResponse.code != 0) {
                        callback.onError(upgradeCheckResponse.code, upgradeCheckResponse.message);
                    } else if (upgradeCheckResponse.data == null || TextUtils.isEmpty(upgradeCheckResponse.data.text) || (TextUtils.isEmpty(upgradeCheckResponse.data.url) && !channel.equals("bsdkintl"))) {
                        callback.onNoUpdate();
                    } else {
                        callback.onUpgradeAvailable(upgradeCheckResponse.data);
                    }
                } else {
                    // A non-2xx response or an empty body reports the HTTP status code with an
                    // empty message.
                    callback.onError(response.code(), "");
                }
            }

            @Override
            public void onFailure(Call<UpgradeCheckResponse> call, Throwable throwable) {
                String msg = throwable.getMessage();
                boolean isTimeout = true;
                // A failure counts as a timeout if its message contains the network stack's
                // timeout marker or if it is a SocketTimeoutException.
                if ((TextUtils.isEmpty(msg) || !msg.contains("ERR_TTNET_APP_TIMED_OUT")) && !(throwable instanceof SocketTimeoutException)) {
                    isTimeout = false;
                }
                // Timeouts are retried up to 5 times
                if (isTimeout && UpgradeChecker2.this.retryCount.getAndIncrement() < 5) {
                    callback.onErrorWithRetry(-1, throwable.toString(), UpgradeChecker2.this.retryCount.get());
                    UpgradeChecker2.this.checkUpgrade(channel, appId, version, callback);
                    return;
                }
                UpgradeChecker2.this.retryCount.set(0);
                callback.onError(-1, throwable.toString());
            }
        });
    }
}
