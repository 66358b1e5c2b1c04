/*
 * Lets a web page drive speech recognition and voice playback. Each bridge method here repackages
 * the page's call as a named async command and sends it through the web view service; the matching
 * Command field, registered in the constructor, then drives one shared speech service. The config,
 * service and result callback are static, so every instance shares them, and the latest ASRInit
 * decides which bridge context receives later events. Recognition and playback listeners push
 * event maps into that callback, which settles the init call on init events and forwards every
 * other event to the page as a JS event named by its js_event entry.
 */
package com.bytedance.ttgame.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.AsyncCommand;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;

import gsdk.library.wrapper_jsbridge.bf;
import gsdk.library.wrapper_jsbridge.bo;
import gsdk.library.wrapper_jsbridge.bq;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Constructing a further instance registers its own command objects again and resets the static
 * callback to the logging one, dropping any callback set by an earlier ASRInit.
 */
@Keep
public class WebAsrBridgeModule {
    public static IModuleLogger logutil = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger("gsdk_webview_serivce");
    public static final String TAG = "WebAsrBridgeModule";

    public static final String ASR_EVENT = "asr_event";
    public static final String JS_EVENT = "js_event";

    /**
     * Only a playModel equal to 1 selects the speakerphone mode; every other value, including a
     * missing one, falls back to the default mode.
     */
    public static final int PLAY_MODE_DEFAULT = 0x00;       //默认模式
    public static final int PLAY_MODE_SPEAKERPHONE = 0x01;  //扬声器模式

    /**
     * Reached when init() dispatches the action named "SpeechInit"; name() must stay equal to that
     * string for the dispatch to find it.
     */
    public Command SpeechInit = new AsyncCommand() {
        @Override
        public String name() {
            return "SpeechInit";
        }

        @Override
        public void execute(Context context, Map params, IWebAidlResultCallback callBack) {
            int model = PLAY_MODE_DEFAULT;
            try {
                // The map holds whatever init() put there, an Integer; a missing key yields null
                // and the unboxing cast throws, so model keeps PLAY_MODE_DEFAULT and only a log
                // line is written.
                model = (int) params.get("playModel");
                if (model == 1){
                    model = PLAY_MODE_SPEAKERPHONE;
                } else {
                    model = PLAY_MODE_DEFAULT;
                }
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // The context argument of execute is not used; the activity comes from the lifecycle
            // service's main activity reference instead.
            Activity activity = (Activity) ModuleManager.INSTANCE.getService(ILifecycleService.class).getMainActivity().get();
            // The callBack received here is passed into both listeners of the new config, so every
            // later recognition and playback event for this config reports through it.
            SpeechInit(scanForActivity(activity), model, callBack);
        }
    };

    /**
     * Unlike the other commands, this one reports failures back through callBack, using the same
     * keys and values as AsrEventListener.engineError so the page handles both alike.
     */
    public Command speechStart = new AsyncCommand() {
        @Override
        public String name() {
            return "speechStart";
        }

        @Override
        public void execute(Context context, Map params, IWebAidlResultCallback callBack) {
            // A start before any SpeechInit creates the service and initializes it with whatever
            // mConfig is currently held. Failures are logged and reported to callBack as an engine
            // error.
            try {
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.startRecord();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
                Map<String, Object> errorData = new HashMap<>();
                errorData.put(ASR_EVENT, "engineError");
                errorData.put("ASR_status", "Engine_Error");
                errorData.put("Error", e.toString());
                errorData.put(JS_EVENT, "view.onASRError");
                callBack.onResult("SpeechEngineError", errorData);
            }
        }
    };

    /**
     * Follows the same lazy-creation pattern as speechStart, but failures are only logged and
     * callBack is never called.
     */
    public Command speechStop = new AsyncCommand() {
        @Override
        public String name() {
            return "speechStop";
        }

        @Override
        public void execute(Context context, Map params, IWebAidlResultCallback callBack) {
            try {
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.stopRecord();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
            }
        }
    };

    public Command speechUnInit = new AsyncCommand() {
        @Override
        public String name() {
            return "speechUnInit";
        }

        @Override
        public void execute(Context context, Map params, IWebAidlResultCallback callBack) {
            try {
                // mService is never cleared, so after unInit later commands skip this branch and
                // call the same service without initializing it again.
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.unInit();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
            }
        }
    };

    public Command playVoice = new AsyncCommand() {
        @Override
        public String name() {
            return "playVoice";
        }

        @Override
        public void execute(Context context, Map params, IWebAidlResultCallback callBack) {
            try {
                // The list arrives as the text of a JSON array, for example "[\"a\",\"b\"]", which
                // yields voiceList [a, b]. A missing value reaches here as the empty string, which
                // does not parse as an array, so the call is logged and dropped.
                JSONArray voiceIdList = new JSONArray((String) params.get("voiceIdList"));
                // An empty array does nothing at all, so the service is not even created in that
                // case.
                if (voiceIdList.length() > 0) {
                    List<String> voiceList = new ArrayList<>();
                    for (int i = 0; i < voiceIdList.length(); i++) {
                        voiceList.add(voiceIdList.getString(i));
                    }

                    if (mService == null) {
                        mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                        mService.init(mConfig);
                    }
                    mService.playVoice(voiceList);
                }
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
        }
    };

    public Command stopVoice = new AsyncCommand() {
        @Override
        public String name() {
            return "stopVoice";
        }

        @Override
        public void execute(Context context, Map params, IWebAidlResultCallback callBack) {
            try {
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.stopVoice();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
            }
        }
    };

    /**
     * Set only by SpeechInit; until then it is null, and the lazy paths in the commands pass that
     * null to init as it stands.
     */
    public static ASRInitConfig mConfig;
    /**
     * Shared by every command. SpeechInit always replaces it, while the other commands only fill
     * it when it is still null.
     */
    public static ISpeechRecognitionService mService;
    /**
     * Handed to every handleWebAsyncAction call at the moment of the call. The constructor sets a
     * logging-only version, and each ASRInit swaps in one bound to its own bridge context.
     */
    public static IWebAidlResultCallback mWebAidlResultCallback;

    // 组件load时预注册
    public WebAsrBridgeModule() {
        // The same group number is passed by every handleWebAsyncAction call below, and each
        // action name there equals one command's name(), which is how a bridge call is matched to
        // its command.
        IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (service != null) {
            service.registerCommand(1, SpeechInit);
            service.registerCommand(1, speechStart);
            service.registerCommand(1, speechStop);
            service.registerCommand(1, speechUnInit);
            service.registerCommand(1, playVoice);
            service.registerCommand(1, stopVoice);
        }
        //针对None异步回调callBack注册
        mWebAidlResultCallback = new IWebAidlResultCallback() {
            @Override
            public void onResult(String method, Object data) {
                // Events dispatched before any ASRInit, or after a new instance is constructed,
                // end up here and are only logged.
                Timber.tag(TAG).d(method, data.toString());
            }

            @Override
            public void onError(String method, GSDKError error) {
                Timber.tag(TAG).d(method, error.toString());
            }
        };
    }

    /**
     * The bridge call is not settled here; it is settled later, when the init success or failure
     * event comes back through the callback built below.
     */
    @BridgeMethod("ASRInit")
    public void init(@BridgeContext final bq bridgeContext, @BridgeParam("__all_params__") final JSONObject params) {
        logutil.i("SpeechInit", "params: " + params);
        int mModel = PLAY_MODE_DEFAULT;
        try {
            // JSONObject.getInt also accepts numeric strings, so "1" selects speakerphone as well;
            // a missing or non-numeric value throws and leaves the default mode.
            int model = params.getInt("playModel");
            if (model == 1){
                mModel = PLAY_MODE_SPEAKERPHONE;
            } else {
                mModel = PLAY_MODE_DEFAULT;
            }
        } catch (Exception e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }
        Map<String, Object> params_ = new HashMap<>();
        params_.put("playModel", mModel);

        IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webviewService != null) {
            // Replacing the static callback means that start, stop and play calls made after this
            // point send their events to this bridge context.
            mWebAidlResultCallback = new IWebAidlResultCallback() {
                @Override
                public void onResult(String method, Object data) {
                    Timber.tag(TAG).d(method + data.toString());
                    Map<String, Object> resuleMap = (Map<String, Object>) data;
                    // Wrapping the map in a JSONObject copies its entries, so later changes to the
                    // listener's reused map do not alter this snapshot.
                    JSONObject resuleObject = new JSONObject(resuleMap);
                    try {
                        String asrState = resuleObject.getString("asr_event");
                        // The two init events go to the bridge context, with the map in the first
                        // argument slot on success and in the second on failure. Any other event
                        // is forwarded by its js_event value; for example, engineStart becomes
                        // "view.onASRStart". A map without js_event throws and is only logged.
                        switch (asrState) {
                            case "initSuccess":
                                bridgeContext.a(bo.a.a(resuleObject, null));
                                break;
                            case "initFailed":
                                bridgeContext.a(bo.a.a(null, resuleObject));
                                break;
                            default:
                                String methodName = resuleObject.getString("js_event");
                                sendJSEvent(bridgeContext, methodName, resuleObject);
                        }
                    } catch (Exception e) {
                        Timber.tag(TAG).d(method + e.toString());
                    }
                }
                @Override
                public void onError(String method, GSDKError error) {
                    Log.d(TAG,method + error.toString());
                }
            };

            // The context given here is ignored by the SpeechInit command, which looks up the main
            // activity itself.
            webviewService.handleWebAsyncAction(bridgeContext.d(), 1, "SpeechInit", params_, mWebAidlResultCallback);
        } else {
            bridgeContext.a(bo.a.a("webviewService not exists", null));
        }
    }

    /**
     * Always fetches the service and replaces mConfig with fresh listeners, so each init starts
     * with empty event maps. Both listeners share the callback but keep separate maps.
     */
    public void SpeechInit(Context context, int model, IWebAidlResultCallback callback) {
        mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
        mConfig = new ASRInitConfig(scanForActivity(context), model, new AsrEventListener(callback), new PlayVoiceListener(callback));
        mService.init(mConfig);
    }

    /**
     * Walks down the ContextWrapper chain; for example, a wrapper around a wrapper around an
     * Activity returns that Activity after two recursive steps. A null context, or a chain that
     * ends without an Activity, gives null.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @BridgeMethod("ASRStart")
    public void start() {
        logutil.i("speechStart", "time:" + System.currentTimeMillis());
        IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webviewService != null) {
            // The context and null params are not read by the speechStart command; results come
            // back only through whatever callback is current at this moment.
            webviewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "speechStart", null, mWebAidlResultCallback);
        } else {
            logutil.i("speechStart", "webviewService is null");
        }
    }

    @BridgeMethod("ASRStop")
    public void stop() {   
        logutil.i("speechStop", "time:" + System.currentTimeMillis());
        IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webviewService != null) {
            webviewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "speechStop", null, mWebAidlResultCallback);
        } else {
            logutil.i("speechStop", "webviewService is null");
        }
    }

    @BridgeMethod("ASRUnInit")
    public void unInit() {
        logutil.i("speechUnInit", "time:" + System.currentTimeMillis());
        IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webviewService != null) {
            webviewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "speechUnInit", null, mWebAidlResultCallback);
        } else {
            logutil.i("speechUnInit", "webviewService is null");
        }
    }

    @BridgeMethod("StartPlayAudio")
    public void playVoice(@BridgeParam("__all_params__") final JSONObject params) {
        logutil.i("playVoice", "params:" + params);
        try {
            Map<String, Object> params_ = new HashMap<>();
            // optString returns the text form of any value, so a real JSON array here becomes its
            // string form, and the playVoice command parses it back into an array.
            params_.put("voiceIdList", params.optString("voiceIdList"));
            IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
            if (webviewService != null) {
                webviewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "playVoice", params_, mWebAidlResultCallback);
            } else {
                logutil.i("playVoice", "webviewService is null");
            }
        } catch (Exception e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }
    }

    @BridgeMethod("StopPlayAudio")
    public void stopVoice() {
        logutil.i("stopVoice", "time:" + System.currentTimeMillis());
        IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webviewService != null) {
            webviewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "stopVoice", null, mWebAidlResultCallback);
        } else {
            logutil.i("stopVoice", "webviewService is null");
        }
    }

    /**
     * One map is reused for every event from this listener. Each event overwrites only its own
     * keys, and engine events drop Voice_Id or Error when they do not set them.
     * The callback receives the same map instance every time.
     */
    public static class AsrEventListener implements ISpeechRecognitionListener {

        /**
         * The same callback instance that the SpeechInit command received, shared with the
         * PlayVoiceListener of the same config.
         */
        public IWebAidlResultCallback callback;
        public Map<String, Object> eventData;

        public AsrEventListener(IWebAidlResultCallback callback) {
            this.callback = callback;
            this.eventData = new HashMap<>();
        }

        @Override
        public void initSuccess(String result) {
            logutil.i("SpeechInitSuccess", result);
            try {
                // Init events leave every other key in place and set no js_event. This does no
                // harm, because the ASRInit callback catches initSuccess and initFailed before it
                // reads js_event.
                eventData.put("ASR_status", result);
                eventData.put(ASR_EVENT, "initSuccess");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechInitSuccess", eventData);
        }

        @Override
        public void initFiled(GSDKError result) {
            int errorCode = result.getCode();
            String errorMsg = result.getMessage();
            logutil.e("SpeechInitFailed", "code: " + errorCode + " msg:" + errorMsg);
            try {
                eventData.put(ASR_EVENT, "initFailed");
                eventData.put("ASR_status", String.format("errorCode = %s & errorMsg = %s", errorCode, errorMsg));
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // onResult comes first so the pending init call is settled; the onError that follows
            // is only logged by the callbacks in this file.
            callback.onResult("SpeechInitFailed", eventData);
            callback.onError("SpeechInitFailed", result);
        }

        @Override
        public void engineStart(String result) {
            logutil.d("SpeechEngineStart", result);
            try {
                eventData.remove("Error");
                eventData.remove("Voice_Id");
                eventData.put(ASR_EVENT, "engineStart");
                eventData.put(JS_EVENT, "view.onASRStart");
                eventData.put("ASR_status", "Engine_Start");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechEngineStart", eventData);
        }

        @Override
        public void engineStop(String result) {
            logutil.d("SpeechEngineStop", result);
            try {
                eventData.remove("Error");
                eventData.remove("Voice_Id");
                eventData.put(ASR_EVENT, "engineStop");
                eventData.put("ASR_status", "Engine_Stop");
                //清空PartialResult数据
                if (eventData.containsKey("ASR_Result")) {
                    eventData.remove("ASR_Result");
                }
                eventData.put(JS_EVENT, "view.onASRStop");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechEngineStop", eventData);
        }

        /**
         * Error
         */
        @Override
        public void engineError(GSDKError error) {
            String errorMsg = error.getMessage();
            logutil.d("SpeechEngineError", errorMsg);
            try {
                // ASR_Result is kept here, so an error event still carries the most recent partial
                // or final text.
                eventData.remove("Voice_Id");
                eventData.put(ASR_EVENT, "engineError");
                eventData.put("ASR_status", "Engine_Error");
                eventData.put("Error", errorMsg);
                eventData.put(JS_EVENT, "view.onASRError");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechEngineError", eventData);
            callback.onError("SpeechEngineError", error);
        }

        @Override
        public void partialResult(String result, String origin) {
            logutil.d("SpeechPartialResult", "result: " + result + " origin:" + origin);
            try {
                eventData.remove("Error");
                eventData.remove("Voice_Id");
                eventData.put(ASR_EVENT, "partialResult");
                eventData.put("ASR_status", "PartialResult");
                // The origin argument is sent to the page; the result argument appears only in the
                // log line.
                eventData.put("ASR_Result", origin);
                eventData.put(JS_EVENT, "view.onASRPartialResult");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechPartialResult", eventData);
        }

        @Override
        public void finalResultSuccess(ASRResult result) {
            logutil.d("SpeechPartialResult", "result: " + result);
            try {
                eventData.remove("Error");
                eventData.put(ASR_EVENT, "finalResultSuccess");
                eventData.put("ASR_status", "FinalResultSuccess");
                eventData.put("ASR_Result", result.getOriginalData());
                // Voice_Id is set only by a successful final result, and the recognition events
                // that follow remove it again.
                eventData.put("Voice_Id", result.getVoiceId());
                eventData.put(JS_EVENT, "view.onASRFinalResult");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechPartialResult", eventData);
        }

        /**
         * Error FinalResult
         */
        @Override
        public void finalResultFailed(ASRResult result, GSDKError error) {
            int errorCode = error.getCode();
            String errorMsg = error.getExtraErrorMessage();
            logutil.d("SpeechPartialResult", "result: " + result + " code:" + errorCode + " msg:" + errorMsg);
            try {
                eventData.remove("Voice_Id");
                eventData.put(ASR_EVENT, "finalResultFailed");
                eventData.put("ASR_status", "FinalResultFailed");
                // A failed final result sends the text form of the ASRResult rather than its
                // original data.
                eventData.put("ASR_Result", result.toString());
                eventData.put("Error", String.format("errorCode = %s & errorMsg = %s", errorCode, errorMsg));
                eventData.put(JS_EVENT, "view.onASRFinalResult");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechPartialResult", eventData);
            callback.onError("SpeechPartialResult", error);
        }

    }

    /**
     * Holds its own map apart from AsrEventListener's and never removes keys, so an Error set by
     * one playback failure is still present in later start and complete events. ASR_status is
     * never set by this listener.
     */
    public static class PlayVoiceListener implements IPlayVoiceListener {

        public IWebAidlResultCallback callback;
        public Map<String, Object> eventData;

        public PlayVoiceListener(IWebAidlResultCallback callBack) {
            this.callback = callBack;
            this.eventData = new HashMap<>();
        }

        @Override
        public void onStart(String voiceId) {
            logutil.d("PlayVoiceStart", "voiceId: " + voiceId);
            try {
                eventData.put(ASR_EVENT, "PlayVoiceStart");
                eventData.put(JS_EVENT, "view.onStartPlayAudio");
                eventData.put("Voice_Id", voiceId);
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("PlayVoiceStart", eventData);
        }

        @Override
        public void onComplete(String voiceId) {
            logutil.d("PlayVoiceComplete", "voiceId: " + voiceId);
            try {
                eventData.put(ASR_EVENT, "PlayVoiceComplete");
                eventData.put(JS_EVENT, "view.onCompletePlayAudio");
                eventData.put("Voice_Id", voiceId);
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("PlayVoiceComplete", eventData);
        }

        @Override
        public void onError(GSDKError result) {
            int errorCode = result.getCode();
            String errorMsg = result.getMessage();
            logutil.w("PlayVoiceError", "errorCode: " + errorCode + " msg:" + errorMsg);
            try {
                eventData.put(ASR_EVENT, "PlayVoiceError");
                eventData.put(JS_EVENT, "view.onErrorPlayAudio");
                eventData.put("Error", String.format("errorCode = %s & errorMsg = %s", errorCode, errorMsg));
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("PlayVoiceError", eventData);
            callback.onError("PlayVoiceError", result);
        }
    }

    /**
     * Looks up the web view through the service's weak reference and does nothing if it has been
     * collected or if the bridge context's d() gives null.
     */
    public static void sendJSEvent(@BridgeContext final bq bridgeContext, final String event, final JSONObject dataObj) {
        IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        final WeakReference webView = webviewService.getWeakRefWebView();
        if (webView.get() != null && bridgeContext.d() != null) {
            // The dispatch is posted with runOnUiThread because Android WebView calls must run on
            // the UI thread, while listener callbacks may arrive on other threads.
            bridgeContext.d().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bf.a.a(event, dataObj, (WebView) webView.get());
                }
            });
        }
    }
}
