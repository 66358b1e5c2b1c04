/*
 * Runnable that carries a finished download response from VoiceDownloadCallback onto an executor
 * and calls saveVoiceFile with that callback's repository, voiceId and result LiveData.
 */
package gsdk.impl.asr.DEFAULT;

import com.bytedance.retrofit2.SsResponse;

public class DownloadResponseTask implements Runnable {

    public final VoiceDownloadCallback callback;
    public final SsResponse response;

    public DownloadResponseTask(VoiceDownloadCallback callback, SsResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.repository.saveVoiceFile(callback.voiceId, response, callback.resultLiveData);
    }
}
