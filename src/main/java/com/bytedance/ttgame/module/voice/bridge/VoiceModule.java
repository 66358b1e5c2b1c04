/*
 * Exposes the voice-message and voice-translate services across a bridge tunnel: each
 * @GBridgeMethod callName routes one incoming request to one service call. Results return either
 * as named JSON events sent on mTunnel or through the request's GBridgeContext callback. The
 * record, play and fetch listeners that turn service callbacks into those events are installed
 * only by initVoice, through the config it builds. Play, record and fetch requests register the
 * event names their listener emits before invoking the service. Upload and translate reply through
 * bridgeContext instead, and sImVoiceErrorCode rewrites selected SDK codes in play and fetch
 * results.
 */
package com.bytedance.ttgame.module.voice.bridge;

import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.voice.api.IFetchVoiceListener;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateListener;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VoiceModule implements BaseModule {
    /**
     * Event names used on the tunnel. Failures reuse these names: play errors go out as
     * IM_START_PLAY_RESULT and record errors as IM_FINISH_RECORD_RESULT, so the receiver tells
     * success from failure by the code field.
     */
    public static final String IM_START_PLAY_RESULT = "requestStartPlayResult";
    public static final String IM_FINISH_PLAY_RESULT = "requestFinishPlayResult";
    public static final String IM_START_RECORD_RESULT = "requestStartRecordResult";
    public static final String IM_NOTIFY_LEFT_SECOND_RESULT = "requestNotifyLeftSecondResult";
    public static final String IM_EXCEED_LIMIT_TIME_RESULT = "requestExceedLimitTimeResult";
    public static final String IM_FINISH_RECORD_RESULT = "requestFinishRecordResult";
    public static final String IM_RECORD_VOLUME_RESULT = "requestNotifyVolumeResult";
    public static final String IM_FINISH_RECORD_WITHOUT_UPLOAD_RESULT = "requestFinishRecordWithoutUploadResult";
    public static final String IM_FETCH_LOCAL_PATH_RESULT = "requestFetchLocalPathResult";

    // Maps SDK voice error codes to the codes reported over the bridge
    public static SparseIntArray sImVoiceErrorCode;

    static {
        // Codes absent from this table are reported unchanged. Both -112101 and -110105 map to 3,
        // so a reported code does not always identify a single SDK code.
        sImVoiceErrorCode = new SparseIntArray();
        sImVoiceErrorCode.put(-110103, 2);
        sImVoiceErrorCode.put(-110107, 1);
        sImVoiceErrorCode.put(-112101, 3);
        sImVoiceErrorCode.put(-110105, 3);
        sImVoiceErrorCode.put(-110104, 4);

    }

    /**
     * The tunnel that every registerEvent and sendEvent call uses. The non-static record and fetch
     * listeners read it from here.
     */
    public String mTunnel;
    public IApplicationProvider mApplication;

    public VoiceModule(String tunnel, IApplicationProvider application) {
        this.mTunnel = tunnel;
        this.mApplication = application;
    }

    @GBridgeMethod(
            callName = "requestInitIM"
    )
    public void initVoice(@GBridgeParam("savePath") String savePath, @GBridgeParam("playMode") int playMode, @GBridgeParam("expireTime") long expireTime) {
        SdkLog.i("SdkInteraction", "initVoice");
        // The caller's expireTime is taken in seconds and replaces the Builder's 30-day default;
        // for example, 86400 gives one day. The play listener is created with custom codes on, so
        // its error codes pass through sImVoiceErrorCode.
        VoiceMessageConfig config = new VoiceMessageConfig.Builder()
                .setVoiceStorePath(savePath)
                .setExpireTime(expireTime, TimeUnit.SECONDS)
                .setPlayMode(playMode)
                .setRecordVoiceListener(new RecordVoiceListener())
                .setPlayVoiceListener(new PlayVoiceListener(true, mTunnel))
                .setFetchVoiceListener(new FetchVoiceListener())
                .build();
        // The current activity is read at this moment and handed to the service along with the
        // config.
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .initWithConfig(mApplication.getCurrentActivity(), config);
    }

    @GBridgeMethod(
            callName = "requestStartPlaySingleVoice"
    )
    public void playSingleVoice(@GBridgeParam("voiceId") String voiceId) {
        SdkLog.v("SdkInteraction", "playSingleVoice");
        // Registered before play(), because the play listener reports start, error and completion
        // on these two names. Every request registers them again.
        GBridgeManager.registerEvent(mTunnel, IM_START_PLAY_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_FINISH_PLAY_RESULT);
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .play(voiceId);
    }

    @GBridgeMethod(
            callName = "requestStartPlay"
    )
    public void playVoice(@GBridgeParam("voiceIds") String voiceIds) {
        SdkLog.v("SdkInteraction", "playVoice");
        // voiceIds arrives as a JSON array string such as ["a","b"]. The anonymous TypeToken
        // subclass captures List<String> as a runtime Type so the string deserializes into a list
        // of ids.
        final Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> ids = GSON.fromJson(voiceIds, type);

        GBridgeManager.registerEvent(mTunnel, IM_START_PLAY_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_FINISH_PLAY_RESULT);

        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .play(ids);
    }

    @GBridgeMethod(
            callName = "requestStopPlay"
    )
    public void stopPlayVoice() {
        SdkLog.v("SdkInteraction", "stopPlayVoice");
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .stop();
    }

    @GBridgeMethod(
            callName = "requestStartRecord"
    )
    public void beginRecordVoice() {
        SdkLog.v("SdkInteraction", "beginRecordVoice");
        // Registers all six names the record listener can send, covering start, volume, ticks,
        // time limit, completion without upload, and upload success or error.
        GBridgeManager.registerEvent(mTunnel, IM_START_RECORD_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_FINISH_RECORD_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_NOTIFY_LEFT_SECOND_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_EXCEED_LIMIT_TIME_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_RECORD_VOLUME_RESULT);
        GBridgeManager.registerEvent(mTunnel, IM_FINISH_RECORD_WITHOUT_UPLOAD_RESULT);

        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .beginRecord();
    }

    @GBridgeMethod(
            callName = "requestCancelRecord"
    )
    public void cancelRecordVoice() {
        SdkLog.v("SdkInteraction", "cancelRecordVoice");
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .cancelRecord();
    }

    @GBridgeMethod(
            callName = "requestStopRecord"
    )
    public void endRecordVoice() {
        SdkLog.v("SdkInteraction", "endRecordVoice");
        // The record listener's onUploadSuccess and onError both report on
        // IM_FINISH_RECORD_RESULT, the event registered in beginRecordVoice.
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .endRecordAndUpload();
    }

    @GBridgeMethod(
            callName = "requestStopRecordWithoutUpload"
    )
    public void endRecordVoiceWithoutUpload() {
        SdkLog.v("SdkInteraction", "endRecordVoiceWithoutUpload");
        // The record listener's onComplete(duration, uniqueId) reports on
        // IM_FINISH_RECORD_WITHOUT_UPLOAD_RESULT with the uniqueId that uploadVoice later takes.
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .endRecordWithoutUpload();
    }

    @GBridgeMethod(
            callName = "requestUploadVoiceFile"
    )
    public void uploadVoice(@GBridgeParam("uniqueId") String uniqueId, @GBridgeParam GBridgeContext bridgeContext) {
        // Unlike the record flow, this upload answers through bridgeContext with one payload per
        // outcome, so no events are registered here.
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .uploadAudioFile(uniqueId, new IUploadVoiceListener() {
                    @Override
                    public void onError(GSDKError error) {
                        SdkLog.v("SdkInteraction", "upload voice fail, errCode:"
                                + error.getCode()
                                + " errMsg: "
                                + error.getMessage());
                        // The error payload carries the raw SDK code; sImVoiceErrorCode is not
                        // applied on this path.
                        final JSONObject jsonObject = new JSONObject();
                        BaseModule.add(jsonObject, "code", error.getCode());
                        BaseModule.add(jsonObject, "message", error.getMessage());
                        BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());

                        bridgeContext.callBackResult(jsonObject);
                    }

                    @Override
                    public void onUploadSuccess(String voiceId) {
                        SdkLog.v("SdkInteraction", "upload voice success, voiceId is " + voiceId);

                        final JSONObject jsonObject = new JSONObject();
                        // Code 0 marks success, matching the other success payloads in this
                        // module.
                        BaseModule.add(jsonObject, "code", 0);
                        BaseModule.add(jsonObject, "message", "upload voice success");
                        BaseModule.add(jsonObject, "voiceId", voiceId);

                        bridgeContext.callBackResult(jsonObject);
                    }
                });
    }

    @GBridgeMethod(
            callName = "requestRelease"
    )
    public void releaseVoice() {
        SdkLog.v("SdkInteraction", "releaseVoice");
        ServiceManager
                .get()
                .getService(IVoiceMessageService.class)
                .release();
    }

    @GBridgeMethod(
            callName = "requestFetchLocalPath"
    )
    public void requestFetchLocalPath(@GBridgeParam("data") JSONObject jsonObject) {
        // Registered before the fetch, because FetchVoiceListener answers on this event rather
        // than through a callback.
        GBridgeManager.registerEvent(mTunnel, IM_FETCH_LOCAL_PATH_RESULT);
        SdkLog.v("SdkInteraction", "requestFetchLocalPath");
        // optString yields an empty string when the key is absent, so a missing voiceId is passed
        // on as "" rather than null.
        String voiceId = jsonObject.optString("voiceId");
        ServiceManager.get().getService(IVoiceMessageService.class)
                .fetchVoiceLocalPathByVid(voiceId);
    }

    @GBridgeMethod(
            callName = "requestTranslate"
    )
    public void translate(@GBridgeParam("voiceId") String voiceId, @GBridgeParam GBridgeContext bridgeContext){
        SdkLog.v("SdkInteraction", "translate voice");
        // The reply goes through bridgeContext. voiceId is captured from the request and echoed in
        // both the success and failure payloads, so the caller can match replies to requests.
        ServiceManager.get().getService(IVoiceTranslateService.class)
                .translate(voiceId, new IVoiceTranslateListener() {
                    @Override
                    public void onSuccess(String voiceContent) {
                        final JSONObject result = new JSONObject();
                        BaseModule.add(result, "code", 0);
                        BaseModule.add(result, "message", "translate voice success");
                        BaseModule.add(result, "voiceId", voiceId);
                        BaseModule.add(result, "voiceContent", voiceContent);

                        bridgeContext.callBackResult(result);
                    }

                    @Override
                    public void onFail(GSDKError error) {
                        final JSONObject result = new JSONObject();
                        BaseModule.add(result, "code", error.getCode());
                        BaseModule.add(result, "message", error.getMessage());
                        BaseModule.add(result, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(result, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(result, "additionalInfo", error.getAdditionalInfo());
                        BaseModule.add(result, "voiceId", voiceId);

                        bridgeContext.callBackResult(result);
                    }
                });
    }

    /**
     * Non-static so it can send on the outer module's mTunnel. duratonMs carries the length stored
     * by onComplete into the later onUploadSuccess payload.
     */
    public class RecordVoiceListener implements IRecordVoiceListener {
        public long duratonMs = 0;

        private RecordVoiceListener() {
        }

        @Override
        public void onStart() {
            // Reset at each start, so an upload success with no onComplete in between reports 0
            // rather than the previous recording's length.
            duratonMs = 0;
            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "message", "start record voice");
            GBridgeManager.sendEvent(mTunnel, IM_START_RECORD_RESULT, jsonObject);
        }

        @Override
        public void onAudioVolume(double volumePercent) {
            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "volume", volumePercent);
            GBridgeManager.sendEvent(mTunnel, IM_RECORD_VOLUME_RESULT, jsonObject);
        }

        @Override
        public void onError(GSDKError error) {
            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", error.getCode());
            BaseModule.add(jsonObject, "message", "record voice error: " + error.getMessage());
            BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
            GBridgeManager.sendEvent(mTunnel, IM_FINISH_RECORD_RESULT, jsonObject);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "message", "record voice tick notify");
            // Integer division truncates to whole seconds; for example, 4999 ms left reports
            // leftSecond 4.
            BaseModule.add(jsonObject, "leftSecond", millisUntilFinished / 1000);
            GBridgeManager.sendEvent(mTunnel, IM_NOTIFY_LEFT_SECOND_RESULT, jsonObject);
        }

        @Override
        public void onTickFinish() {
            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "message", "record exceed limit time");
            GBridgeManager.sendEvent(mTunnel, IM_EXCEED_LIMIT_TIME_RESULT, jsonObject);
        }

        @Override
        public void onComplete(long duration) {
            // Only stores the duration; the event that reports it is sent later by
            // onUploadSuccess.
            this.duratonMs = duration;
        }

        @Override
        public void onComplete(long duration, String uniqueId) {
            SdkLog.v("SdkInteraction", "record voice complete, duration is " + duration + " uniqueId is " + uniqueId);

            // Also stored, so a later onUploadSuccess reports the same duration as this event.
            this.duratonMs = duration;

            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "message", "record complete");
            BaseModule.add(jsonObject, "uniqueId", uniqueId);
            BaseModule.add(jsonObject, "voiceDuration", duration);
            GBridgeManager.sendEvent(mTunnel, IM_FINISH_RECORD_WITHOUT_UPLOAD_RESULT, jsonObject);
        }

        @Override
        public void onUploadSuccess(String voiceId) {
            final JSONObject jsonObject = new JSONObject();
            SdkLog.v("SdkInteraction", "upload voice success, duration is " + this.duratonMs + " voiceId is " + voiceId);

            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "message", "upload voice success");
            BaseModule.add(jsonObject, "voiceId", voiceId);
            // The duration comes from the last onComplete since the last onStart, or 0 if none
            // arrived.
            BaseModule.add(jsonObject, "voiceDuration", duratonMs);

            GBridgeManager.sendEvent(mTunnel, IM_FINISH_RECORD_RESULT, jsonObject);
        }

        @Override
        public void onUploadSuccess(VoiceInfo voiceInfo) {
            // Only the voiceId is taken from voiceInfo; the reported duration still comes from
            // duratonMs.
            onUploadSuccess(voiceInfo.getVoiceId());
        }
    }

    /**
     * Static, so it keeps its own copy of the tunnel. mIsCustomCode decides whether play error
     * codes are translated through sImVoiceErrorCode.
     */
    public static class PlayVoiceListener implements IPlayVoiceListener {

        public String mTunnel;
        public final boolean mIsCustomCode;

        public PlayVoiceListener(boolean customCode, String tunnel) {
            mIsCustomCode = customCode;
            mTunnel = tunnel;
        }

        @Override
        public void onDownLoadSuccess(String voiceId, File file) {
            // Only logged; no event is sent when a download finishes.
            SdkLog.i("SdkInteraction", "download voice success, voiceId:" + voiceId);
        }

        @Override
        public void onStart(String voiceId) {
            SdkLog.v("SdkInteraction", "onPlayStart  voiceId = " + voiceId);
            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "message", "start play voice");
            BaseModule.add(jsonObject, "voiceId", voiceId);
            GBridgeManager.sendEvent(mTunnel, IM_START_PLAY_RESULT, jsonObject);
        }

        @Override
        public void onError(GSDKError error) {
            SdkLog.v("SdkInteraction", "onPlayError " + error.toString());
            final JSONObject jsonObject = new JSONObject();

            // SparseIntArray.get returns 0 for a missing key, so indexOfKey is checked first. For
            // example, -110107 with custom codes on reports 1, while -1, or any code with custom
            // codes off, is reported as is.
            int errorCode = sImVoiceErrorCode.indexOfKey(error.getCode()) >= 0 && mIsCustomCode
                    ? sImVoiceErrorCode.get(error.getCode())
                    : error.getCode();
            BaseModule.add(jsonObject, "code", errorCode);
            BaseModule.add(jsonObject, "message", error.getMessage());
            BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
            // Errors are sent on the start event, so a caller waiting for playback to start learns
            // of the failure there.
            GBridgeManager.sendEvent(mTunnel, IM_START_PLAY_RESULT, jsonObject);
        }

        @Override
        public void onComplete(String voiceId) {
            SdkLog.v("SdkInteraction", "onPlayComplete  voiceId = " + voiceId);
            final JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", 0);
            BaseModule.add(jsonObject, "message", "play voice onComplete");
            BaseModule.add(jsonObject, "voiceId", voiceId);
            GBridgeManager.sendEvent(mTunnel, IM_FINISH_PLAY_RESULT, jsonObject);
        }
    }

    /**
     * Non-static to reach mTunnel; it reports each fetch result on IM_FETCH_LOCAL_PATH_RESULT.
     */
    public class FetchVoiceListener implements IFetchVoiceListener {
        private FetchVoiceListener() {
        }

        @Override
        public void onAudioFinishFetchVid(@NonNull String voiceId,  String localPath, GSDKError error) {
            final JSONObject jsonObject = new JSONObject();
            SdkLog.v("SdkInteraction", "FetchVoiceLocalPathByVid Success: voiceId = " + voiceId + " ,localPath = " + localPath + " ,error: " +error.toString());
            // The code depends only on localPath, not on the error's own code. An empty or null
            // path gives -110105, which the table turns into 3; a non-empty path gives 0, which is
            // not in the table and stays 0.
            int errorCode = TextUtils.isEmpty(localPath) ? -110105 : 0;
            BaseModule.add(jsonObject, "code",  sImVoiceErrorCode.indexOfKey(errorCode) >= 0
                    ? sImVoiceErrorCode.get(errorCode) : errorCode);
            // The remaining error fields are copied from error whether or not a path was found.
            BaseModule.add(jsonObject, "message", error.getMessage());
            BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
            BaseModule.add(jsonObject, "voiceId", voiceId);
            BaseModule.add(jsonObject, "localPath", localPath);

            GBridgeManager.sendEvent(mTunnel, IM_FETCH_LOCAL_PATH_RESULT, jsonObject);
        }
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
