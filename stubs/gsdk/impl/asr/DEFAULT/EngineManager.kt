// Stand-in for the speech recognition engine SDK that EngineManager wraps (no registry serves it,
// and recognition itself is not rebuilt). The engine records the microphone with the ASR recorder
// (AudioRecordManager) to <savePath>/audio/record/rec_<reqid>.wav, where the service uploads it
// from, reports its states to the listener, and on stop hands over a result that carries the
// request id and no hypotheses.
package gsdk.impl.asr.DEFAULT

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.asr.entity.RecognitionResult
import java.io.File
import java.util.UUID

class EngineManager private constructor() {
    companion object {
        private val instance = EngineManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null
    private var savePath = ""
    private var listener: ISpeechRecognitionListener? = null
    private var initCallback: ((Boolean) -> Unit)? = null
    private var resultCallback: ((Long, RecognitionResult?) -> Unit)? = null
    private var recorder: AudioRecordManager? = null

    fun initApp(context: Context, sdkConfig: SdkConfig) {
        appContext = context.applicationContext
    }

    fun setInitSuccessCallback(callback: (Boolean) -> Unit) {
        initCallback = callback
    }

    fun setRecognitionResultCallback(callback: (Long, RecognitionResult?) -> Unit) {
        resultCallback = callback
    }

    fun initEngine(activity: Activity, savePath: String, cluster: String, listener: ISpeechRecognitionListener?) {
        this.savePath = savePath
        this.listener = listener
        // Without the app-level setup of initApp (main process only) the engine cannot start.
        if (appContext == null) {
            initCallback?.invoke(false)
            listener?.initFiled(ErrorFactory.create(-10001, "engine init failed, cluster: $cluster"))
            return
        }
        recorder?.release()
        recorder = AudioRecordManager()
        initCallback?.invoke(true)
        listener?.initSuccess(cluster)
    }

    fun start() {
        val reqid = UUID.randomUUID().toString()
        val config = AsrRequestBuilder()
            .setLanguage(VoiceFileUtil.getRecordDirPath(savePath))
            .setModel(VoiceFileUtil.toWavName("rec_$reqid"))
            .setCallback(EngineListener(reqid))
            .build()
        recorder?.setOptions(config)
        recorder?.start2()
    }

    fun stop() {
        recorder?.stop()
    }

    fun cancel() {
        recorder?.cancel2()
    }

    fun unInit() {
        recorder?.release()
        recorder = null
        initCallback?.invoke(false)
    }

    /** Recorder events of one request, handed to the listener on the main thread. */
    private inner class EngineListener(private val reqid: String) : AsrListener {
        override fun onRecordStart() {
            mainHandler.post {
                listener?.engineStart(reqid)
                listener?.startRecordSuccess()
            }
        }

        override fun onAudioVolume(volume: Double) {
            mainHandler.post { listener?.volumeLevel(volume) }
        }

        override fun onRecordCancel() {
            mainHandler.post {
                listener?.cancelRecordSuccess()
                listener?.engineStop(reqid)
            }
        }

        override fun onRecordError(code: Int) {
            mainHandler.post { listener?.engineError(ErrorFactory.create(code, "record failed")) }
        }

        override fun onRecordTick(millisUntilFinished: Long) {
        }

        override fun onRecordTickFinish() {
        }

        override fun onRecordComplete(file: File, durationMs: Long) {
            val result = RecognitionResult()
            result.reqid = reqid
            result.result = emptyList()
            mainHandler.post {
                listener?.stopRecordSuccess()
                listener?.engineStop(reqid)
                resultCallback?.invoke(durationMs, result)
            }
        }
    }
}
