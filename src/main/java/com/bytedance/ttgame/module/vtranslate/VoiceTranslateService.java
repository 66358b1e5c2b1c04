/*
 * Sends the voice id and the current language to the GSDK server and maps the asynchronous answer
 * onto the listener's two callbacks. A failed HTTP status, an empty body and a transport failure
 * all end in the same -3000 error.
 */
package com.bytedance.ttgame.module.vtranslate;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateListener;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

/**
 * Asks the GSDK server for the text of an uploaded voice message, in the SDK's current language.
 * The listener hears on the main thread: the text, or the server's code and message (-3000 when
 * the server can't be reached).
 */
public class VoiceTranslateService implements IVoiceTranslateService {

    @Override
    public void translate(String voiceId, IVoiceTranslateListener listener) {
        // The language is read on each call, so a language switch applies from the next request
        // on.
        String language = ModuleManager.INSTANCE.getService(IMainInternalService.class).getCurrentLanguage();
        // createNewRetrofit is called on every translate; the service keeps no client of its own
        // between calls.
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceTranslateApi.class)
                .translate(voiceId, language)
                .enqueue(new Callback<VoiceTranslateApi.Response>() {
                    @Override
                    public void onResponse(Call<VoiceTranslateApi.Response> call, SsResponse<VoiceTranslateApi.Response> response) {
                        // A non-2xx status and an empty body are treated alike and both become the
                        // -3000 error below.
                        VoiceTranslateApi.Response body = response.isSuccessful() ? response.body() : null;
                        if (body == null) {
                            listener.onFail(new GSDKError(-3000, "network error"));
                        } else if (body.code == 0 && body.data != null) {
                            // A null text still counts as success and reaches the listener as an
                            // empty string.
                            listener.onSuccess(body.data.text == null ? "" : body.data.text);
                        } else {
                            // Covers any non-zero code, and also code 0 without data, which passes
                            // code 0 on together with the server's message.
                            listener.onFail(new GSDKError(body.code, body.message));
                        }
                    }

                    @Override
                    public void onFailure(Call<VoiceTranslateApi.Response> call, Throwable t) {
                        // Any thrown transport failure gives the same -3000 error as an empty
                        // body.
                        listener.onFail(new GSDKError(-3000, "network error"));
                    }
                });
    }
}
