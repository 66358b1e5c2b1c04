/*
 * Provides three asynchronous text calls: translate, translate with a MIME type, and a per-text
 * check. All three follow the same path. Each wraps its work in ModuleApiMonitor enter and exit
 * hooks. An empty input list gets an immediate empty success. Otherwise the texts are serialised
 * as a JSON array string and a TranslateApi request is enqueued on a fresh Retrofit instance,
 * tagged with the current language. The callback gets a mapped success only when the response is
 * non-null, HTTP-successful and has body code 0. Otherwise it gets a server error or -3000, and
 * every outcome is also reported through TranslateReporter as 0 or 1.
 */
package com.bytedance.ttgame.module.translate

import androidx.annotation.NonNull
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.translate.api.DetectTranslateCallback
import com.bytedance.ttgame.module.translate.api.ITranslateService
import com.bytedance.ttgame.module.translate.api.TranslateCallback
import com.bytedance.ttgame.module.translate.api.TranslateModel
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import gsdk.impl.translate.DEFAULT.DetectTranslateResponse
import gsdk.impl.translate.DEFAULT.TranslateApi
import gsdk.impl.translate.DEFAULT.TranslateErrorFactory
import gsdk.impl.translate.DEFAULT.TranslateReporter
import gsdk.impl.translate.DEFAULT.TranslateResponse
import org.json.JSONArray

/**
 * The class holds no request state between calls, since every call builds its own Retrofit
 * instance and anonymous Callback.
 */
class TranslateService : ITranslateService {

    /**
     * One monitor is shared by all three methods. Each method pairs onApiEnter with onApiExit
     * using identical argument strings, including on the empty-input early return.
     */
    val moduleApiMonitor = ModuleApiMonitor();

    override fun translate(@NonNull originTexts: List<String>, callback: TranslateCallback) {
        moduleApiMonitor.onApiEnter("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "translate", arrayOf("java.util.List", "com.bytedance.ttgame.module.translate.api.TranslateCallback"), "void");
        // Empty input never reaches the network. onSuccess runs synchronously on the caller's
        // thread and is reported as a success.
        if (originTexts.isEmpty()) {
            callback.onSuccess(emptyList())
            TranslateReporter.report(0);
            moduleApiMonitor.onApiExit("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "translate", arrayOf("java.util.List", "com.bytedance.ttgame.module.translate.api.TranslateCallback"), "void");
            return
        }
        // JSONArray serialises the list in order, so listOf("hi", "yo") is sent as the string
        // ["hi","yo"].
        val jsonArray = JSONArray(originTexts)
        // Both service lookups use !!, so IRetrofitService and IMainInternalService must be
        // registered with ModuleManager before any of these methods is called.
        val retrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
        val request = retrofit.create(TranslateApi::class.java)
            .translate(jsonArray.toString(), language = ModuleManager.getService(IMainInternalService::class.java)!!.currentLanguage)
        // enqueue hands the request off asynchronously, so the onApiExit at the end of the method
        // normally runs before onResponse or onFailure.
        request.enqueue(object : Callback<TranslateResponse> {
            override fun onResponse(call: Call<TranslateResponse>?, response: SsResponse<TranslateResponse>?) {
                // All three checks are needed. body()?.code also makes a null body fail the check,
                // so the success branch can call body() without a null check.
                if (response != null && response.isSuccessful && response.body()?.code == 0) {
                    // Translations keep the server's order. If code is 0 but data or translations
                    // is null, the result is still a success with an empty list.
                    val result = response.body().data?.translations?.map { TranslateModel(it.originText, it.translatedText) } ?: emptyList()
                    callback.onSuccess(result)
                    TranslateReporter.report(0);
                } else {
                    //出现了服务端错误码，或者是网络错误，抛出来由调用方处理
                    if (response != null && response.body() != null) {
                        // This branch also covers an unsuccessful HTTP status with a parsed body.
                        // The body's code and message are then used as they are, even when that
                        // code is 0.
                        val errorCode = response.body().code
                        val message = response.body().message
                        // If the call or its request is null, the error carries an empty URL
                        // instead of failing.
                        val url = call?.request()?.getUrl() ?: ""
                        callback.onFail(TranslateErrorFactory.createError(errorCode, message, url))
                        TranslateReporter.report(1, response.body().code, response.body().message);
                    } else {
                        val url = call?.request()?.getUrl() ?: ""
                        // A null response or body is treated the same as a transport failure. Both use
                        // code -3000, so the caller cannot tell them apart.
                        callback.onFail(TranslateErrorFactory.createError(-3000, "network error", url))
                        // Here the URL is concatenated without a fallback, so a missing request
                        // produces the text "network error, url:null" in the report.
                        TranslateReporter.report(1, -3000, "network error, url:" + call?.request()?.getUrl());
                    }
                }
            }

            // The Throwable is ignored, so a transport failure produces the same -3000 error and
            // report as a null response or body.
            override fun onFailure(call: Call<TranslateResponse>?, t: Throwable?) {
                val url = call?.request()?.getUrl() ?: ""
                callback.onFail(TranslateErrorFactory.createError(-3000, "network error", url))
                TranslateReporter.report(1, -3000, "network error, url:" + call?.request()?.getUrl());
            }
        })
        // This hook marks only the end of the synchronous part. Completion is signalled through
        // the callback.
        moduleApiMonitor.onApiExit("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "translate", arrayOf("java.util.List", "com.bytedance.ttgame.module.translate.api.TranslateCallback"), "void");
    }

    /**
     * This method is identical to translate except that mimeType is forwarded to
     * TranslateApi.translateWithMimeType. Any change to the response handling should be made in
     * both methods.
     */
    override fun translateWithMimeType(originTexts: List<String>, mimeType: String, callback: TranslateCallback) {
        moduleApiMonitor.onApiEnter("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "translateWithMimeType", arrayOf("java.util.List", "java.lang.String", "com.bytedance.ttgame.module.translate.api.TranslateCallback"), "void");
        if (originTexts.isEmpty()) {
            callback.onSuccess(emptyList())
            TranslateReporter.report(0)
            moduleApiMonitor.onApiExit("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "translateWithMimeType", arrayOf("java.util.List", "java.lang.String", "com.bytedance.ttgame.module.translate.api.TranslateCallback"), "void");
            return
        }
        val jsonArray = JSONArray(originTexts)
        val retrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
        val request = retrofit.create(TranslateApi::class.java)
                .translateWithMimeType(jsonArray.toString(), language = ModuleManager.getService(IMainInternalService::class.java)!!.currentLanguage,
                        mimeType = mimeType)
        request.enqueue(object : Callback<TranslateResponse> {
            override fun onResponse(call: Call<TranslateResponse>?, response: SsResponse<TranslateResponse>?) {
                // The success test is the same as in translate: a non-null response, a successful
                // HTTP status and body code 0.
                if (response != null && response.isSuccessful && response.body()?.code == 0) {
                    val result = response.body().data?.translations?.map { TranslateModel(it.originText, it.translatedText) } ?: emptyList()
                    callback.onSuccess(result)
                    TranslateReporter.report(0)
                } else {
                    //出现了服务端错误码，或者是网络错误，抛出来由调用方处理
                    if (response != null && response.body() != null) {
                        val errorCode = response.body().code
                        val message = response.body().message
                        val url = call?.request()?.getUrl() ?: ""
                        callback.onFail(TranslateErrorFactory.createError(errorCode, message, url))
                        // The raw server code and message are reported, matching the
                        // TranslateError passed to onFail.
                        TranslateReporter.report(1, response.body().code, response.body().message)
                    } else {
                        val url = call?.request()?.getUrl() ?: ""
                        callback.onFail(TranslateErrorFactory.createError(-3000, "network error", url))
                        // As in translate, a null call or request yields "url:null" in the report
                        // but an empty URL in the error.
                        TranslateReporter.report(1, -3000, "network error, url:" + call?.request()?.getUrl())
                    }
                }
            }

            override fun onFailure(call: Call<TranslateResponse>?, t: Throwable?) {
                val url = call?.request()?.getUrl() ?: ""
                callback.onFail(TranslateErrorFactory.createError(-3000, "network error", url))
                TranslateReporter.report(1, -3000, "network error, url:" + call?.request()?.getUrl());
            }
        })
        moduleApiMonitor.onApiExit("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "translateWithMimeType", arrayOf("java.util.List", "java.lang.String", "com.bytedance.ttgame.module.translate.api.TranslateCallback"), "void");
    }

    /**
     * The request goes to detectTranslate and yields one Boolean per input text instead of
     * translated pairs. Error handling matches the other two methods.
     */
    override fun needTranslate(originTexts: List<String>, callback: DetectTranslateCallback) {
        moduleApiMonitor.onApiEnter("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "needTranslate", arrayOf("java.util.List", "com.bytedance.ttgame.module.translate.api.DetectTranslateCallback"), "void");
        if (originTexts.isEmpty()) {
            // An empty input yields an empty Boolean list, reported as a success without a
            // request.
            callback.onSuccess(emptyList())
            TranslateReporter.report(0);
            moduleApiMonitor.onApiExit("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "needTranslate", arrayOf("java.util.List", "com.bytedance.ttgame.module.translate.api.DetectTranslateCallback"), "void");
            return
        }
        val jsonArray = JSONArray(originTexts)
        val retrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
        val request = retrofit.create(TranslateApi::class.java)
            .detectTranslate(jsonArray.toString(), ModuleManager.getService(IMainInternalService::class.java)!!.currentLanguage)
        request.enqueue(object : Callback<DetectTranslateResponse> {
            override fun onResponse(call: Call<DetectTranslateResponse>?, response: SsResponse<DetectTranslateResponse>?) {
                if (response != null && response.isSuccessful && response.body()?.code == 0) {
                    // Each server flag is inverted before delivery. For example, results [true,
                    // false] reach the callback as [false, true]. A missing data or results field
                    // gives an empty list.
                    val result = response.body().data?.results?.map { !it } ?: emptyList()
                    callback.onSuccess(result)
                    TranslateReporter.report(0)
                } else {
                    // If the body is present, its code and message become the error, whatever the
                    // HTTP status.
                    if (response != null && response.body() != null) {
                        val errorCode = response.body().code
                        val message = response.body().message
                        val url = call?.request()?.getUrl() ?: ""
                        callback.onFail(TranslateErrorFactory.createError(errorCode, message, url))
                        TranslateReporter.report(1, response.body().code, response.body().message)
                    } else {
                        val url = call?.request()?.getUrl() ?: ""
                        callback.onFail(TranslateErrorFactory.createError(-3000, "network error", url))
                        TranslateReporter.report(1, -3000, "network error, url:" + call?.request()?.getUrl())
                    }
                }
            }

            // Any transport failure maps to -3000 "network error" with the request URL, or an
            // empty URL if there is no request.
            override fun onFailure(call: Call<DetectTranslateResponse>?, t: Throwable?) {
                val url = call?.request()?.getUrl() ?: ""
                callback.onFail(TranslateErrorFactory.createError(-3000, "network error", url))
                TranslateReporter.report(1, -3000, "network error, url:" + call?.request()?.getUrl());
            }
        })
        // This runs right after enqueue returns, before the detection result arrives.
        moduleApiMonitor.onApiExit("translate:impl:DEFAULT", "com.bytedance.ttgame.module.translate.api.ITranslateService", "com.bytedance.ttgame.module.translate.TranslateService", "needTranslate", arrayOf("java.util.List", "com.bytedance.ttgame.module.translate.api.DetectTranslateCallback"), "void");
    }
}
