/*
 * Sends an activation code to the login endpoint and reports the outcome through three one-shot
 * events: a loading flag, a text message and a close signal. The constructor builds the LoginApi
 * client. Callers may first supply extra parameters with setParamsMap. verifyActivationCode adds
 * the code to that map, posts the loading flag, then enqueues the request. The asynchronous
 * callback stores the result in sdkUserInfo, tags it with the log id read from the response
 * headers, and posts either message for a failure or closeEvent for a success.
 */
package com.bytedance.ttgame.channel.activationcode.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.dialog.ActivationCodeLog;
import com.bytedance.ttgame.channel.account.ui.SingleLiveEvent;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationCodeViewModel extends AndroidViewModel {

    /**
     * Latest verification result: null until the first callback runs, then replaced on every
     * response or failure, with code -3000 marking a network problem.
     */
    public SdkUserInfo sdkUserInfo;
    public boolean isCancel = false;

    public LoginApi loginApi;

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    /**
     * verifyActivationCode writes into this same map in place, so a map passed to setParamsMap
     * gains the "activation_code" key, and each later call overwrites it.
     */
    public Map<String, Object> paramsMap;

    /**
     * Posted true when a request starts and false when either callback runs.
     */
    public SingleLiveEvent<Boolean> needLoad = new SingleLiveEvent<>();

    public SingleLiveEvent<String> message = new SingleLiveEvent<>();

    public SingleLiveEvent<Boolean> closeEvent = new SingleLiveEvent<>();


    public ActivationCodeViewModel(Application application) {
        super(application);
        // Builds a fresh Retrofit client for ChannelConstants.GSDK_SERVER_URL from the
        // module-managed service, so IRetrofitService must be available before this view model is
        // created.
        loginApi = ModuleManager.INSTANCE
                .getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(LoginApi.class);
    }

    public SingleLiveEvent<String> getMessage() {
        return message;
    }


    public SingleLiveEvent<Boolean> getNeedLoad() {
        return needLoad;
    }


    public SingleLiveEvent<Boolean> getCloseEvent() {
        return closeEvent;
    }


    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }


    public void verifyActivationCode(String code) {

        // Creating the map on demand lets callers skip setParamsMap entirely.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("activation_code", code);

        // postValue is used here and in the callbacks, so these updates can be issued from any
        // thread.
        needLoad.postValue(true);
        loginApi.login(true,paramsMap).enqueue(new Callback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, SsResponse<SdkUserInfo> sdkUserInfoSsResponse) {
                needLoad.postValue(false);

                // A response without a body is handled like a network error rather than a
                // verification result.
                if (sdkUserInfoSsResponse.body() != null) {
                    sdkUserInfo = sdkUserInfoSsResponse.body();
                    String ttLogId = getTTLogId(sdkUserInfoSsResponse);
                    sdkUserInfo.setTtLogId(ttLogId);
                    // A nonzero code means the server rejected the code: log result 0 and show the
                    // server's own message. Code 0 logs 1 and signals the screen to close.
                    if (sdkUserInfoSsResponse.body().getCode() != 0) {
                        ActivationCodeLog.verifyActivationCodeResult(0);
                        message.postValue(sdkUserInfoSsResponse.body().getMessage());
                    } else {
                        ActivationCodeLog.verifyActivationCodeResult(1);
                        closeEvent.postValue(true);
                    }
                } else {
                    // A synthetic result with code -3000 means getSdkUserInfo reports a failure
                    // instead of null, while the user sees the localized network-error text.
                    sdkUserInfo = new SdkUserInfo();
                    sdkUserInfo.setCode(-3000);
                    sdkUserInfo.setMessage("network error");
                    message.postValue(getApplication().getResources().getString(R.string.gsdk_account_network_error));

                }

            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable throwable) {
                needLoad.postValue(false);
                message.postValue(getApplication().getResources().getString(R.string.gsdk_account_network_error));
                // The stored result keeps the throwable's message for callers, while the user is
                // shown the localized text.
                sdkUserInfo = new SdkUserInfo();
                sdkUserInfo.setCode(-3000);
                sdkUserInfo.setMessage(throwable.getMessage());
            }
        });

    }

    /**
     * Returns the x-tt-logid header value, matched case-insensitively, or null when the response,
     * its headers or the header is missing. The loop does not stop at the first match, so the last
     * one wins: headers X-TT-LOGID=a then x-tt-logid=b give "b".
     */
    public static String getTTLogId(SsResponse<?> response) {
        if (response == null) {
            return null;
        }

        String result = null;

        List<Header> headers = response.headers();
        if (headers != null) {
            int size = headers.size();
            if (size > 0) {
                for (Header header : headers) {
                    if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                        result = header.getValue();
                    }
                }
            }
        }

        return result;
    }
}
