/*
 * Runnable that carries one download response onto a background executor and passes it, with its
 * callback's repository, voiceId and LiveData, to CloudVoiceRepository.saveVoiceFile.
 */
package gsdk.impl.voice.DEFAULT;

import com.bytedance.retrofit2.SsResponse;

public class DownloadDispatchTask implements Runnable {

    public final VoiceDownloadCallback owner;
    public final SsResponse response;

    public DownloadDispatchTask(VoiceDownloadCallback callback, SsResponse response) {
        this.owner = callback;
        this.response = response;
    }

    @Override
    public void run() {
        CloudVoiceRepository.saveVoiceFile(owner.repository, owner.voiceId, response, owner.resultLiveData);
    }
}
