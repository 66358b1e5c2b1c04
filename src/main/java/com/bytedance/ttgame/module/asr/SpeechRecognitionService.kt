/*
 * Puts a speech recognition engine and a voice message store behind ISpeechRecognitionService for
 * a host activity. init stores the activity and listener, registers engine callbacks, builds the
 * voice message service and subscribes to remote config updates. The engine itself is initialized
 * only when such an update fires, and its init callback sets initSuccess. Until then startRecord,
 * stopRecord, cancelRecord and unInit refuse with error -10002. The engine's result callback
 * passes each recognition result to uploadVoice, which stores the audio and reports text, voice id
 * and the serialized result to the listener.
 */
package com.bytedance.ttgame.module.asr

import android.Manifest
import android.app.Activity
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.widget.Toast
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.asr.api.ASRInitConfig
import com.bytedance.ttgame.module.asr.api.ASRResult
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig
import com.bytedance.ttgame.module.asr.entity.RecognitionResult
import com.bytedance.ttgame.module.asr.voice.VoiceMessageService
import com.bytedance.ttgame.module.bridge.WebAsrBridgeModule
import com.bytedance.ttgame.module.rtc.api.IRtcService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import com.google.gson.Gson
import gsdk.impl.asr.DEFAULT.AsrLogger
import gsdk.impl.asr.DEFAULT.EngineManager
import gsdk.impl.asr.DEFAULT.ErrorFactory
import gsdk.impl.asr.DEFAULT.VoicePermissionHelper
import gsdk.library.wrapper_jsbridge.JsBridgeModuleRegistry
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import timber.log.Timber

/**
 * State is per instance and set up by init: mListener receives every success and failure, and
 * voiceMessageService handles voice storage and playback.
 */
class SpeechRecognitionService : ISpeechRecognitionService  {

    /**
     * Each public override calls onApiEnter first and onApiExit on every return path, early
     * returns included, so the enter and exit calls stay paired.
     */
    @JvmField
    val moduleApiMonitor: ModuleApiMonitor = ModuleApiMonitor()


    companion object {
        // The same key is used to subscribe to remote updates and to read the cluster JSON in
        // prepare.
        const val SETTINGS_ID = "gsdk_asr_cluster_new"
        const val TAG = "SpeechRecognitionService"
        private const val DIR_NAME = "ASR"
    }

    /**
     * Used when the cache service or its JSON for SETTINGS_ID is absent; prepare reads only the
     * "Chinese" and "English" keys.
     */
    private val defaultCluster = JSONObject(
        "{\"Chinese\":\"input\",\"English\":\"input_sirius_en\"}")
    private val mGson = Gson()

    private var mListener: ISpeechRecognitionListener? = null

    private var voiceMessageService: VoiceMessageService? = null

    private lateinit var savePath: String

    @Volatile
    private var initSuccess = false

    /**
     * Assigned in init before extendHandler registers the init callback, so initSuccess can only
     * become true after this is set; the guarded methods rely on that before reading it.
     */
    private lateinit var mContext : Activity

    internal fun onInit(app: Context, sdkConfig: SdkConfig) {
        // Engine app setup runs only in the main process, while the bridge below is also
        // registered in processes whose name contains "webview".
        if (ProcessUtils.isInMainProcess(app)) {
            EngineManager.getInstance().initApp(app, sdkConfig)
        }
        // setup webview jsbridge
        if (ProcessUtils.isInMainProcess(app) || ProcessUtils.getProcessName(app).contains("webview")) {
            JsBridgeModuleRegistry.registerModule(WebAsrBridgeModule())
        }
    }

    override fun init(initConfig: ASRInitConfig) {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "init", arrayOf("com.bytedance.ttgame.module.asr.api.ASRInitConfig"), "void")
        mContext = initConfig.activity
        mListener = initConfig.initListener
        // The callbacks must be registered before prepare subscribes to remote updates, because an
        // update triggers initEngine and its outcome is delivered only through these callbacks.
        extendHandler()
        prepare(initConfig)
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "init", arrayOf("com.bytedance.ttgame.module.asr.api.ASRInitConfig"), "void")
    }

    override fun startRecord() {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "startRecord", arrayOf<String>(), "void")
        // initSuccess stays false until the engine reports success, so calls made before the first
        // remote config update fail here.
        if (!initSuccess) {
            AsrLogger.logNotInitialized("startRecord")
            mListener?.startRecordFailed(ErrorFactory.create(-10002, "Uninitialized Engine"))
            moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "startRecord", arrayOf<String>(), "void")
            return
        }
        val perms = arrayOf(Manifest.permission.RECORD_AUDIO)
        // State 0 goes on to recording, -1 reports error -10012, and any other value reports
        // -10011; each branch reports to mListener.
        VoicePermissionHelper.requestPermissions(mContext, perms) { permissionState, deniedPermission ->
            when (permissionState) {
                0 -> {
                    // The probe opens a real AudioRecord, so a microphone held elsewhere is
                    // reported as engineError -10003 and the engine never starts.
                    if (!validateMicAvailability()) {
                        AsrLogger.logMicOccupied()
                        mListener?.engineError(ErrorFactory.create(-10003, "Audio be occupy"))
                        return@requestPermissions
                    }
                    val rtcService = ModuleManager.getService(IRtcService::class.java)
                    // Asks the RTC service, if one is registered, to disable its microphone before
                    // the engine starts; stop, cancel and unInit pass false to undo this.
                    rtcService?.disableMicrophone(mContext,true)
                    EngineManager.getInstance().start()
                }

                -1 -> {
                    AsrLogger.logPermissionDenied(deniedPermission)
                    mListener?.run {
                        startRecordFailed(
                            ErrorFactory.create(
                                -10012,
                                String.format("doesn't grant %s permission", deniedPermission)
                            )
                        )
                    }
                    // The non-null assertion throws when the main service is missing; the catch
                    // prints it, so a missing service only skips the debug toast.
                    try {
                        val mainService =  ModuleManager.getService(IMainInternalService::class.java)!!
                        if (mainService.isDebug) {
                            Toast.makeText(
                                mContext,
                                "ErrorCode: -112011",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }

                else -> {
                    AsrLogger.logPermissionDenied(deniedPermission)
                    mListener?.run {
                        startRecordFailed(
                            ErrorFactory.create(
                                -10011, String.format(
                                    "doesn't grant %s permission",
                                    deniedPermission
                                )
                            )
                        )
                    }

                    // Same debug-only toast as the -1 branch, with its own code; a missing main
                    // service is caught the same way.
                    try {
                        val mainService =  ModuleManager.getService(IMainInternalService::class.java)!!
                        if (mainService.isDebug) {
                            Toast.makeText(
                                mContext, "ErrorCode: -110010", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
        // Recorded when requestPermissions returns, regardless of when the permission lambda runs.
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "startRecord", arrayOf<String>(), "void")
    }

    override fun stopRecord() {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopRecord", arrayOf<String>(), "void")

        if (!initSuccess) {
            AsrLogger.logNotInitialized("stopRecord")
            mListener?.stopRecordFailed(ErrorFactory.create(-10002, "Uninitialized Engine"))
            moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopRecord", arrayOf<String>(), "void")
            return
        }

        val rtcService = ModuleManager.getService(IRtcService::class.java)
        rtcService?.disableMicrophone(mContext,false)
        // Reached only after the init check; the RTC microphone is handed back before the engine
        // stops.
        EngineManager.getInstance().stop()
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopRecord", arrayOf<String>(), "void")
    }

    override fun cancelRecord() {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "cancelRecord", arrayOf<String>(), "void")
        if (!initSuccess) {
            AsrLogger.logNotInitialized("cancelRecord")
            mListener?.cancelRecordFailed(ErrorFactory.create(-10002, "Uninitialized Engine"))
            moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "cancelRecord", arrayOf<String>(), "void")
            return
        }
        val rtcService = ModuleManager.getService(IRtcService::class.java)
        rtcService?.disableMicrophone(mContext,false)
        EngineManager.getInstance().cancel()
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "cancelRecord", arrayOf<String>(), "void")
    }

    override fun unInit() {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "unInit", arrayOf<String>(), "void")
        if (!initSuccess) {
            AsrLogger.logNotInitialized("unInit")
            // Unlike the other guarded calls, unInit reports the uninitialized state through
            // engineError, as it has no dedicated failure callback.
            mListener?.engineError(ErrorFactory.create(-10002, "Uninitialized Engine"))
            moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "unInit", arrayOf<String>(), "void")
            return
        }
        val rtcService = ModuleManager.getService(IRtcService::class.java)
        rtcService?.disableMicrophone(mContext,false)
        EngineManager.getInstance().unInit()
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "unInit", arrayOf<String>(), "void")
    }

    /**
     * Returns null until init has run prepare.
     */
    override fun getVoiceMessageService(): IVoiceMessageService? {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "getVoiceMessageService", arrayOf<String>(), "com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService")
        val imService = voiceMessageService
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "getVoiceMessageService", arrayOf<String>(), "com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService")
        return imService
    }

    override fun playVoice(voiceIds: List<String>) {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "playVoice", arrayOf("java.util.List"), "void")
        // No initSuccess check here; before init the safe call makes this a no-op.
        voiceMessageService?.play(voiceIds)
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "playVoice", arrayOf("java.util.List"), "void")
    }

    override fun stopVoice() {
        moduleApiMonitor.onApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopVoice", arrayOf<String>(), "void")
        voiceMessageService?.stop()
        moduleApiMonitor.onApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopVoice", arrayOf<String>(), "void")
    }


    /* Private: registers engine callbacks for init state and recognition results */
    private fun extendHandler() {
        // The only writer of initSuccess; a later false report makes the guarded methods refuse
        // again.
        EngineManager.getInstance().setInitSuccessCallback { isSuccess ->
            this.initSuccess = isSuccess
        }

        // Every result the engine produces, including a null one, goes through uploadVoice.
        EngineManager.getInstance().setRecognitionResultCallback { voiceTime, recognitionResult ->
            uploadVoice(voiceTime, recognitionResult)
        }
    }

    private fun prepare(initConfig: ASRInitConfig) {
        // savePath is shared by the voice store config here and the engine init in onUpdate.
        savePath = getSavePath(initConfig.activity)
        val config = VoiceMessageConfig.Builder()
            .setVoiceStorePath(savePath)
            .setExpireTime(5, TimeUnit.MINUTES)
            .setPlayMode(initConfig.getPlayMode())
            .setPlayVoiceListener(initConfig.getPlayVoiceListener())
            .build()
        voiceMessageService = VoiceMessageService()
        voiceMessageService?.initWithConfig(initConfig.activity, config)

        val cacheService = ModuleManager.getService(ICacheService::class.java)
        cacheService?.addRemoteUpdateListener(SETTINGS_ID, object : IRemoteConfigListener {
            override fun onUpdate() {
                // Language 0 selects the "Chinese" cluster and any other value "English"; the JSON
                // is re-read from the cache on each update, so new remote values take effect, with
                // defaultCluster used only when the service or object is missing.
                val isCN = initConfig.language == 0
                val cluster = if (isCN) {
                    (ModuleManager.getService(ICacheService::class.java)?.optJsonObject(SETTINGS_ID) ?: defaultCluster)
                        .optString("Chinese")
                } else {
                    (ModuleManager.getService(ICacheService::class.java)?.optJsonObject(SETTINGS_ID) ?: defaultCluster)
                        .optString("English")
                }
                // The only place the engine is initialized; mListener is read at update time, so
                // it reflects the most recent init.
                EngineManager.getInstance().initEngine(
                    initConfig.activity,
                    savePath,
                    cluster,
                    mListener
                )
            }
        })
    }

    private fun uploadVoice(voiceTime: Long, recognitionResult: RecognitionResult?) {
        // A null result is reported as -10004 with no ASRResult, and nothing is uploaded.
        if (recognitionResult == null) {
            val errorMsg = "Recognition result failed, reason is jsonFormatException"
            AsrLogger.logError(errorMsg)
            mListener?.finalResultFailed(
                null,
                ErrorFactory.create(-10004, errorMsg)
            )
            return
        }

        // The upload id is the request id with a prefix, so reqid "42" becomes "rec_42".
        val rid = "rec_${recognitionResult.reqid}"
        // Only the first hypothesis is used; an empty result list gives empty text rather than an
        // index error.
        val text = if(recognitionResult.result.size == 0) "" else  recognitionResult.result[0].text
        voiceMessageService?.uploadVoice(rid, object : IUploadVoiceListener {

            override fun onUploadSuccess(voiceId: String) {
                // Set before serialization so the JSON passed to the listener carries the
                // duration.
                recognitionResult.voiceTime = voiceTime
                val result = ASRResult(
                    text,voiceId, voiceTime, mGson.toJson(recognitionResult),
                )
                AsrLogger.logError("upload success, result = $result")
                mListener?.finalResultSuccess(result)
            }

            override fun onError(error: GSDKError) {
                val errorCode = error.code
                val errorMessage = error.message
                // On failure the listener still gets the recognized text and JSON, but with a null
                // voice id and a time of 0; voiceTime is not written into the JSON on this path.
                val result = ASRResult(
                    text,null,0, mGson.toJson(recognitionResult),
                )
                AsrLogger.logError("upload failed, errorCode = $errorCode & errorMsg = $errorMessage & result = $result")
                mListener?.finalResultFailed(result, ErrorFactory.create(errorCode, errorMessage))
            }
        })
    }

    /**
     * Returns the absolute path of the app's external files subdirectory named by DIR_NAME.
     */
    private fun getSavePath(context: Context): String {
        val defaultPath = ""
        // When external storage gives no directory, the default is returned and no directory is
        // created.
        val voicePath = context.getExternalFilesDir(DIR_NAME) ?: return defaultPath
        if (!voicePath.exists()) {
            try {
                // A failure to create the directory is only logged; the path is returned either
                // way.
                voicePath.mkdir()
            } catch (e: Exception) {
                Timber.tag(TAG).e(e.toString())
            }
        }
        return voicePath.getAbsolutePath()
    }

    // Probes whether the microphone can actually be opened for recording
    fun validateMicAvailability(): Boolean {
        var available = true
        // The last constructor argument is the buffer size in bytes, so the buffer equals the
        // sample rate, 44100 bytes.
        val sampleRate = 44100
        val recorder  = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_DEFAULT,
            sampleRate
        )
        try {
            // A new recorder that is not in the stopped state counts as unavailable, but recording
            // is still tried so the recorder is exercised before release.
            if (recorder.recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                available = false
            }
            recorder.startRecording()
            // If startRecording returns without the recorder entering the recording state, the mic
            // is taken as occupied.
            if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop()
                available = false
            }
            recorder.stop()
        } catch (e: IllegalStateException) {
            available = false
        } finally {
            // Releases the native recorder on every path, including when startRecording throws.
            // An IllegalStateException from the recorder marks the mic as unavailable.
            recorder.release()
        }
        // True only when the recorder started cleanly and no IllegalStateException was thrown.
        return available
    }
}
