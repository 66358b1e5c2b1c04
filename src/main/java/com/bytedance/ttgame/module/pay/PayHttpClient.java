/*
 * Sends pay-related HTTP GET and form-encoded POST requests and reports each outcome to an
 * HttpCallback. Each call looks up IRetrofitService through the module manager, builds a fresh
 * Retrofit from the URL's scheme and host, creates PayApi on it and enqueues the request. The
 * response becomes either the body string or a PayOutcome.
 */
package com.bytedance.ttgame.module.pay;

import android.net.Uri;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;

import gsdk.library.tt_sdk_pay_impl.HttpCallback;
import gsdk.library.tt_sdk_pay_impl.HttpClient;
import gsdk.library.tt_sdk_pay_impl.PayOutcome;

import java.util.Map;

public class PayHttpClient implements HttpClient {

    public interface PayApi {
        @GET
        Call<String> get(@Url String url);

        @FormUrlEncoded
        @POST
        Call<String> post(
            @Url String url, @FieldMap Map<String, String> fields);
    }

    @Override
    public void get(String url, HttpCallback callback) {
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // A new Retrofit instance is built on every call, and nothing is cached between requests.
        PayApi payApi = retrofitService.createNewRetrofit(buildBaseUrl(url)).create(PayApi.class);
        payApi.get(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                // A null callback is allowed; the response is then dropped.
                if (callback == null) {
                    return;
                }
                // A successful response with a null body also counts as failure. On failure the
                // HTTP status fills both code and detail code, so a 503 gives code 503, detailCode
                // 503 and the message "response fail".
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    PayOutcome payOutcome =
                        new PayOutcome().withCode(response.code()).setDetailCode(response.code())
                            .setMessage("response fail");
                    callback.onFailure(payOutcome);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                if (callback == null) {
                    return;
                }
                // Failures with no response at all use -1 for both codes and carry the throwable's
                // localized message.
                PayOutcome payOutcome =
                    new PayOutcome().withCode(-1).setDetailCode(-1).setMessage(throwable.getLocalizedMessage());
                callback.onFailure(payOutcome);
            }
        });
    }

    @Override
    public void post(String url, Map<String, String> params, HttpCallback callback) {
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        PayApi payApi = retrofitService.createNewRetrofit(buildBaseUrl(url)).create(PayApi.class);
        // Handles results the same way as get; params are sent as form-encoded fields.
        payApi.post(url, params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    PayOutcome payOutcome =
                        new PayOutcome().withCode(response.code()).setDetailCode(response.code())
                            .setMessage("response fail");
                    callback.onFailure(payOutcome);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                if (callback == null) {
                    return;
                }
                PayOutcome payOutcome =
                    new PayOutcome().withCode(-1).setDetailCode(-1).setMessage(throwable.getLocalizedMessage());
                callback.onFailure(payOutcome);
            }
        });
    }

    private String buildBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }
}
