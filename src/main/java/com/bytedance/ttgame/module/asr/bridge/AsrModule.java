/*
 * Exposes a speech-recognition and voice-message service to the peer on a named bridge tunnel.
 * Each method with a bridge call name fetches ISpeechRecognitionService from ServiceManager and
 * forwards the request. Results come back later through the listener classes below. Those classes
 * turn each service callback into a JSONObject and send it with GBridgeManager.sendEvent, under
 * one of the event keys, on the same tunnel. initEngine and startPlay register their event names
 * before they hand work to the service, and a static table can remap some native voice error codes
 * to small codes.
 */
package com.bytedance.ttgame.module.asr.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IFetchVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IRecordVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.VoiceInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AsrModule implements BaseModule {

    // ------------------------------- event key -------------------------------

    public static final String ASR_INIT_RESULT = "requestInitResult";
    /**
     * These keys are the event names the bridge peer receives. Success and failure of one
     * operation share one key: failure payloads carry the error's code and extra error fields,
     * while success payloads carry only a message or a code of 0.
     */
    public static final String ASR_START_ENGINE_RESULT = "requestStartEngineResult";
    public static final String ASR_STOP_ENGINE_RESULT = "requestStopEngineResult";
    public static final String ASR_ENGINE_ERROR_RESULT = "requestEngineErrorResult";
    public static final String ASR_START_RECORD_RESULT = "requestStartRecordResult";
    public static final String ASR_STOP_RECORD_RESULT = "requestStopRecordResult";
    public static final String ASR_CANCEL_RECORD_RESULT = "requestCancelRecordResult";
    public static final String ASR_PARTIAL_TRANSLATE_RESULT = "requestPartialTranslateResult";
    public static final String ASR_TRANSLATE_RESULT = "requestTranslateResult";
    public static final String ASR_FINAL_TRANSLATE_RESULT = "requestFinalTranslateResult";
    public static final String ASR_RECORD_VOLUME_RESULT = "requestVolumeLevelResult";
    public static final String IM_START_PLAY_RESULT = "requestStartPlayResult";
    public static final String IM_FINISH_PLAY_RESULT = "requestFinishPlayResult";

    /**
     * This holds the same string as ASR_START_RECORD_RESULT, so on one tunnel the ASR and IM
     * start-record flows arrive under one event name.
     */
    public static final String IM_START_RECORD_RESULT = "requestStartRecordResult";
    public static final String IM_RECORD_VOLUME_RESULT = "requestNotifyVolumeResult";
    public static final String IM_NOTIFY_LEFT_SECOND_RESULT = "requestNotifyLeftSecondResult";
    public static final String IM_EXCEED_LIMIT_TIME_RESULT = "requestExceedLimitTimeResult";
    public static final String IM_FINISH_RECORD_RESULT = "requestFinishRecordResult";
    public static final String IM_FINISH_RECORD_WITHOUT_UPLOAD_RESULT = "requestFinishRecordWithoutUploadResult";
    public static final String IM_FETCH_LOCAL_PATH_RESULT = "requestFetchLocalPathResult";


    /**
     * Supplies the activity that initEngine reads. It is stored at construction.
     */
    public IApplicationProvider mApplication;

    /**
     * Tunnel name used for both registerEvent and sendEvent. The inner FetchVoiceListener and
     * RecordVoiceListener read it through the enclosing instance, while the static listeners get
     * their own copy.
     */
    public String mTunnel;

    public AsrModule(String tunnelName, IApplicationProvider provider) {
        mTunnel = tunnelName;
        mApplication = provider;
    }

    /**
     * 获取模块监听的 tunnel 名称
     */
    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    // ------------------------------- request -------------------------------

    @GBridgeMethod(callName = "requestASRInit")
    public void initEngine(
            @GBridgeParam("playMode") int playMode,
            @GBridgeParam("language") int language) {
        // Registers all eleven ASR keys on this tunnel ahead of init, so the keys are in place
        // before the service receives the listeners that send on them.
        SdkLog.v("SdkInteraction", "initEngine");
        // 注册 event 事件
        GBridgeManager.registerEvent(mTunnel, ASR_INIT_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_START_ENGINE_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_STOP_ENGINE_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_ENGINE_ERROR_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_START_RECORD_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_STOP_RECORD_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_CANCEL_RECORD_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_PARTIAL_TRANSLATE_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_TRANSLATE_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_FINAL_TRANSLATE_RESULT);
        GBridgeManager.registerEvent(mTunnel, ASR_RECORD_VOLUME_RESULT);

        // The activity is read from the provider when this call runs, not when the module is
        // constructed. playMode and language go into the config unchanged.
        Activity activity = mApplication.getCurrentActivity();
        // The play listener built here has custom codes off. Play errors from this listener
        // therefore reach the peer with the service's own codes, not the sImVoiceErrorCode values.
        ServiceManager.get().getService(ISpeechRecognitionService.class).init(
                new ASRInitConfig(activity, playMode, language,
                        new SpeechRecognitionListener(mTunnel),
                        new PlayVoiceListener(false, mTunnel)));
    }

    /**
     * startRecord, stopRecord and cancelRecord return nothing. Their outcome arrives later as the
     * start, stop or cancel record event sent by SpeechRecognitionListener.
     */
    @GBridgeMethod(callName = "requestASRStartRecord")
    public void startRecord() {
        SdkLog.v("SdkInteraction", "startRecord");
        ServiceManager.get().getService(ISpeechRecognitionService.class).startRecord();
    }

    @GBridgeMethod(callName = "requestASRStopRecord")
    public void stopRecord() {
        SdkLog.v("SdkInteraction", "stopRecord");
        ServiceManager.get().getService(ISpeechRecognitionService.class).stopRecord();
    }

    @GBridgeMethod(callName = "requestASRCancelRecord")
    public void cancelRecord() {
        SdkLog.v("SdkInteraction", "cancelRecord");
        ServiceManager.get().getService(ISpeechRecognitionService.class).cancelRecord();
    }

    /**
     * Forwards the teardown only; the keys registered in initEngine stay registered.
     */
    @GBridgeMethod(callName = "requestASRUnInit")
    public void unInit() {
        SdkLog.v("SdkInteraction", "unInit");
        ServiceManager.get().getService(ISpeechRecognitionService.class).unInit();
    }

    /**
     * Takes the voice ids as one JSON array string, for example ["a","b"]. It registers the two
     * play events on every call before it asks the service to play.
     */
    @GBridgeMethod(callName = "requestASRStartPlayVoice")
    public void startPlay(@GBridgeParam("voiceIds") String voiceIdsJs) {
        SdkLog.v("SdkInteraction", "startPlay");
        /**
         * 接收消息,播放语音消息
         */
        // 注册 event 事件
        GBridgeManager.registerEvent(mTunnel, IM_START_PLAY_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_FINISH_PLAY_RESULT);
        // An anonymous TypeToken subclass keeps the generic List<String> type at runtime, so Gson
        // builds a list of strings; the example above becomes a two-element list.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> voiceIds = GSON.fromJson(voiceIdsJs, listType);
        ServiceManager.get().getService(ISpeechRecognitionService.class).playVoice(voiceIds);
    }

    /**
     * Stops playback only; it neither registers nor sends any event itself.
     */
    @GBridgeMethod(callName = "requestASRStopPlayVoice")
    public void stopPlay() {
        SdkLog.v("SdkInteraction", "stopPlay");
        ServiceManager.get().getService(ISpeechRecognitionService.class).stopVoice();
    }

    /**
     * Maps native voice error codes to small caller-facing codes; two keys share the value 3. Each
     * lookup checks indexOfKey first, because SparseIntArray.get returns 0 for a missing key, and
     * that 0 would look like success.
     */
    public static SparseIntArray sImVoiceErrorCode = new SparseIntArray();

    static {
        sImVoiceErrorCode.put(-110103, 2);
        sImVoiceErrorCode.put(-110107, 1);
        sImVoiceErrorCode.put(-112101, 3);
        sImVoiceErrorCode.put(-110105, 3);
        sImVoiceErrorCode.put(-110104, 4);
    }

    /**
     * Turns play callbacks into events on the tunnel it was built with. Start and error both go
     * out under IM_START_PLAY_RESULT, so the peer learns of a failed play on the start event.
     * Completion goes out under IM_FINISH_PLAY_RESULT.
     */
    public static class PlayVoiceListener implements IPlayVoiceListener {

        /**
         * When true, onError replaces any code found in sImVoiceErrorCode. It is fixed at
         * construction.
         */
        public final boolean mIsCustomCode;
        public String mTunnel;

        public PlayVoiceListener(boolean isCustom, String tunnel) {
            mIsCustomCode = isCustom;
            mTunnel = tunnel;
        }

        /**
         * A finished download is only logged; no event is sent.
         */
        @Override
        public void onDownLoadSuccess(String vid, File file) {
            SdkLog.i("SdkInteraction", "download voice success, voiceId:" + vid);
        }

        /**
         * Start and complete payloads both carry code 0 and the voice id; only the message text
         * and the key differ.
         */
        @Override
        public void onStart(String vid) {
            SdkLog.v("SdkInteraction", "onPlayStart  voiceId = " + vid);
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "message", "start play voice");
            BaseModule.add(object, "voiceId", vid);
            GBridgeManager.sendEvent(mTunnel, IM_START_PLAY_RESULT, object);
        }

        @Override
        public void onError(GSDKError error) {
            SdkLog.v("SdkInteraction", "onPlayError " + error.toString());
            JSONObject object = new JSONObject();
            // Remapping needs both a table entry and mIsCustomCode. With custom on, -110107
            // becomes 1 and -110105 becomes 3. With custom off, or for a code missing from the
            // table such as -1, the original code is sent.
            int errorCode = (sImVoiceErrorCode.indexOfKey(error.getCode()) >= 0 && mIsCustomCode)
                    ? sImVoiceErrorCode.get(error.getCode()) : error.getCode();
            BaseModule.add(object, "code", errorCode);
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            // Message and the three extra error fields always come straight from the GSDKError;
            // only "code" can be remapped.
            GBridgeManager.sendEvent(mTunnel, IM_START_PLAY_RESULT, object);
        }

        @Override
        public void onComplete(String vid) {
            SdkLog.v("SdkInteraction", "onPlayComplete  voiceId = " + vid);
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "message", "play voice onComplete");
            BaseModule.add(object, "voiceId", vid);
            GBridgeManager.sendEvent(mTunnel, IM_FINISH_PLAY_RESULT, object);
        }
    }

    // ------------------------------- listener -------------------------------

    public static class SpeechRecognitionListener implements ISpeechRecognitionListener {
        /**
         * Tunnel copied at construction. Each callback builds a fresh JSONObject and sends it to
         * this tunnel.
         */
        public String mTunnel;

        public SpeechRecognitionListener(String tunnel) {
            mTunnel = tunnel;
        }

        /**
         * The success callbacks for init, engine start and stop, and record start, stop and cancel
         * send only a message, with no "code" field. The matching failure callbacks send on the
         * same key with code, message and the three extra error fields, so the peer can tell the
         * two apart by whether "code" is present.
         */
        @Override
        public void initSuccess(String message) {
            SdkLog.v("SdkInteraction", "initSuccess");
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", message);
            GBridgeManager.sendEvent(mTunnel, ASR_INIT_RESULT, object);
        }

        @Override
        public void initFiled(GSDKError error) {
            SdkLog.v("SdkInteraction", "initFiled  error: " + error.toString());
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", error.getCode());
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            GBridgeManager.sendEvent(mTunnel, ASR_INIT_RESULT, object);
        }

        @Override
        public void engineStart(String message) {
            SdkLog.v("SdkInteraction", "engineStart");
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", message);
            GBridgeManager.sendEvent(mTunnel, ASR_START_ENGINE_RESULT, object);
        }

        @Override
        public void engineStop(String message) {
            SdkLog.v("SdkInteraction", "engineStop");
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", message);
            GBridgeManager.sendEvent(mTunnel, ASR_STOP_ENGINE_RESULT, object);
        }

        /**
         * Engine errors have a key of their own rather than sharing the engine start or stop key.
         */
        @Override
        public void engineError(GSDKError error) {
            SdkLog.v("SdkInteraction", "engineError  error: " + error.toString());
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", error.getCode());
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            GBridgeManager.sendEvent(mTunnel, ASR_ENGINE_ERROR_RESULT, object);
        }

        @Override
        public void startRecordSuccess() {
            SdkLog.v("SdkInteraction", "startRecordSuccess");
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", "start record voice");
            GBridgeManager.sendEvent(mTunnel, ASR_START_RECORD_RESULT, object);
        }

        @Override
        public void startRecordFailed(GSDKError error) {
            SdkLog.v("SdkInteraction", "startRecordFailed  error: " + error.toString());
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", error.getCode());
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            GBridgeManager.sendEvent(mTunnel, ASR_START_RECORD_RESULT, object);
        }

        @Override
        public void stopRecordSuccess() {
            SdkLog.v("SdkInteraction", "stopRecordSuccess");
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", "stop record voice");
            GBridgeManager.sendEvent(mTunnel, ASR_STOP_RECORD_RESULT, object);
        }

        @Override
        public void stopRecordFailed(GSDKError error) {
            SdkLog.v("SdkInteraction", "stopRecordFailed  error: " + error.toString());
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", error.getCode());
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            GBridgeManager.sendEvent(mTunnel, ASR_STOP_RECORD_RESULT, object);
        }

        @Override
        public void cancelRecordSuccess() {
            SdkLog.v("SdkInteraction", "cancelRecordSuccess");
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", "cancel record voice");
            GBridgeManager.sendEvent(mTunnel, ASR_CANCEL_RECORD_RESULT, object);
        }

        @Override
        public void cancelRecordFailed(GSDKError error) {
            SdkLog.v("SdkInteraction", "cancelRecordFailed  error： " + error.toString());
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", error.getCode());
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            GBridgeManager.sendEvent(mTunnel, ASR_CANCEL_RECORD_RESULT, object);
        }

        /**
         * The interim text goes out in the "partialResult" field with no code field, unlike
         * volumeLevel, which always sends code 0.
         */
        @Override
        public void partialResult(String result, String voiceId) {
            SdkLog.v("SdkInteraction", "partialResult  result = " + result);
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", "partial translate result");
            BaseModule.add(object, "partialResult", result);
            GBridgeManager.sendEvent(mTunnel, ASR_PARTIAL_TRANSLATE_RESULT, object);
        }

        @Override
        public void volumeLevel(double volume) {
            SdkLog.v("SdkInteraction", "volumeLevel  result = " + volume);
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "volume", volume);
            GBridgeManager.sendEvent(mTunnel, ASR_RECORD_VOLUME_RESULT, object);
        }

        /**
         * Intermediate translation text uses ASR_TRANSLATE_RESULT, a different key from both the
         * partial and the final results.
         */
        @Override
        public void translateResult(String result) {
            SdkLog.v("SdkInteraction", "translateResult  result = " + result);
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", "translate result");
            BaseModule.add(object, "translateResult", result);
            GBridgeManager.sendEvent(mTunnel, ASR_TRANSLATE_RESULT, object);
        }

        /**
         * Both final outcomes share ASR_FINAL_TRANSLATE_RESULT. Success carries the text, voice id
         * and voice time but no code; failure carries the error fields plus the asrResult's
         * translate text.
         */
        @Override
        public void finalResultSuccess(ASRResult asrResult) {
            SdkLog.v("SdkInteraction",
                    "finalResultSuccess  translate = " + asrResult.getTranslateResult()
                            + "voiceId = " + asrResult.getVoiceId());
            JSONObject object = new JSONObject();
            BaseModule.add(object, "message", "final translate result success");
            BaseModule.add(object, "translateResult", asrResult.getTranslateResult());
            BaseModule.add(object, "voiceId", asrResult.getVoiceId());
            BaseModule.add(object, "voiceTime", asrResult.getVoiceTime());
            GBridgeManager.sendEvent(mTunnel, ASR_FINAL_TRANSLATE_RESULT, object);
        }

        /**
         * asrResult and error are both read in the log line and in the payload, so the service
         * must pass non-null values even on failure.
         */
        @Override
        public void finalResultFailed(ASRResult asrResult, GSDKError error) {
            SdkLog.v("SdkInteraction",
                    "finalResultFailed translate = " + asrResult.getTranslateResult() + " error: "
                            + error.toString());
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", error.getCode());
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            BaseModule.add(object, "translateResult", asrResult.getTranslateResult());
            GBridgeManager.sendEvent(mTunnel, ASR_FINAL_TRANSLATE_RESULT, object);
        }
    }

    /**
     * Inner class: it sends through the enclosing AsrModule's mTunnel, so it has to be created
     * from a module instance, as in module.new FetchVoiceListener().
     */
    public class FetchVoiceListener implements IFetchVoiceListener {

        @Override
        public void onAudioFinishFetchVid(@NonNull String voiceId, String localPath,
                                          GSDKError error) {
            JSONObject object = new JSONObject();
            // error is read in the log line and the payload on both paths, so a non-null GSDKError
            // is expected even when the path is found.
            SdkLog.v("SdkInteraction",
                    "FetchVoiceLocalPathByVid Success: voiceId = " + voiceId + " ,localPath = "
                            + localPath + " ,error: " + error.toString());
            // -110105: no local voice file was found
            int errorCode = TextUtils.isEmpty(localPath) ? -110105 : 0;
            // The code depends only on whether localPath is empty, not on error.getCode(). A null
            // or empty path gives -110105, which the table turns into 3. A found path gives 0,
            // which has no table entry and stays 0. Unlike PlayVoiceListener.onError, no
            // custom-code flag gates this remap.
            BaseModule.add(object, "code",
                    sImVoiceErrorCode.indexOfKey(errorCode) >= 0 ? sImVoiceErrorCode.get(errorCode)
                            : errorCode);
            BaseModule.add(object, "message", error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            BaseModule.add(object, "voiceId", voiceId);
            BaseModule.add(object, "localPath", localPath);
            GBridgeManager.sendEvent(mTunnel, IM_FETCH_LOCAL_PATH_RESULT, object);
        }
    }

    /**
     * Inner class that reads the enclosing module's mTunnel. Record errors and upload success
     * share IM_FINISH_RECORD_RESULT, while a recording finished without upload goes out under
     * IM_FINISH_RECORD_WITHOUT_UPLOAD_RESULT.
     */
    public class RecordVoiceListener implements IRecordVoiceListener {

        /**
         * Links the calls: onStart clears it, either onComplete overload sets it, and
         * onUploadSuccess reports it. An upload reported after onStart but before any onComplete
         * in that recording therefore sends 0.
         */
        public long duratonMs;

        @Override
        public void onStart() {
            duratonMs = 0;
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "message", "start record voice");
            GBridgeManager.sendEvent(mTunnel, IM_START_RECORD_RESULT, object);
        }

        /**
         * Volume events always carry code 0 and the raw double from the service, with no scaling.
         */
        @Override
        public void onAudioVolume(double volume) {
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "volume", volume);
            GBridgeManager.sendEvent(mTunnel, IM_RECORD_VOLUME_RESULT, object);
        }

        /**
         * The code is the service's own, with no table remap, and the message is prefixed with
         * "record voice error: ".
         */
        @Override
        public void onError(GSDKError error) {
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", error.getCode());
            BaseModule.add(object, "message", "record voice error: " + error.getMessage());
            BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
            GBridgeManager.sendEvent(mTunnel, IM_FINISH_RECORD_RESULT, object);
        }

        @Override
        public void onTick(long leftTimeMs) {
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "message", "record voice tick notify");
            // Integer division truncates to whole seconds: 2999 ms gives 2, and anything under
            // 1000 ms gives 0.
            BaseModule.add(object, "leftSecond", leftTimeMs / 1000);
            GBridgeManager.sendEvent(mTunnel, IM_NOTIFY_LEFT_SECOND_RESULT, object);
        }

        /**
         * Sent under its own key when the countdown ends. It does not finish the recording event
         * flow by itself.
         */
        @Override
        public void onTickFinish() {
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "message", "record exceed limit time");
            GBridgeManager.sendEvent(mTunnel, IM_EXCEED_LIMIT_TIME_RESULT, object);
        }

        /**
         * This overload only stores the duration and sends nothing. The two-argument overload also
         * stores it and reports the local recording.
         */
        @Override
        public void onComplete(long duratonMs) {
            this.duratonMs = duratonMs;
        }

        @Override
        public void onComplete(long duratonMs, String uniqueId) {
            SdkLog.v("SdkInteraction",
                    "record voice complete, duration is " + duratonMs + " uniqueId is "
                            + uniqueId);
            this.duratonMs = duratonMs;
            JSONObject object = new JSONObject();
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "message", "record complete");
            BaseModule.add(object, "uniqueId", uniqueId);
            BaseModule.add(object, "voiceDuration", duratonMs);
            // uniqueId identifies the recording before upload; the voiceId used by later play
            // calls comes only with onUploadSuccess.
            GBridgeManager.sendEvent(mTunnel, IM_FINISH_RECORD_WITHOUT_UPLOAD_RESULT, object);
        }

        @Override
        public void onUploadSuccess(String voiceId) {
            JSONObject object = new JSONObject();
            SdkLog.v("SdkInteraction",
                    "upload voice success, duration is " + duratonMs + " voiceId is " + voiceId);
            BaseModule.add(object, "code", 0);
            BaseModule.add(object, "message", "upload voice success");
            BaseModule.add(object, "voiceId", voiceId);
            // Reports the duration stored by the last onComplete, or 0 if onStart has run since
            // and no onComplete followed.
            BaseModule.add(object, "voiceDuration", duratonMs);
            GBridgeManager.sendEvent(mTunnel, IM_FINISH_RECORD_RESULT, object);
        }

        /**
         * Uses only the voice id from VoiceInfo, so both upload overloads send identical payloads.
         */
        @Override
        public void onUploadSuccess(VoiceInfo voiceInfo) {
            onUploadSuccess(voiceInfo.getVoiceId());
        }
    }
}
