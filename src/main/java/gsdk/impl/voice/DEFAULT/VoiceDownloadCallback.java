/*
 * Moves each finished download onto background executor 1, where DownloadDispatchTask reads this
 * callback's fields and CloudVoiceRepository writes the body to disk.
 */
package gsdk.impl.voice.DEFAULT;

import androidx.lifecycle.MediatorLiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * Receives the raw audio body for one voiceId and routes the result to the LiveData of the
 * download it belongs to.
 */
public class VoiceDownloadCallback implements Callback<TypedInput> {

    /**
     * Public so DownloadDispatchTask can read them when it runs.
     */
    public final CloudVoiceRepository repository;
    public final String voiceId;
    public final MediatorLiveData<DownloadResult> resultLiveData;

    public VoiceDownloadCallback(CloudVoiceRepository repository, String voiceId, MediatorLiveData<DownloadResult> resultLiveData) {
        this.repository = repository;
        this.voiceId = voiceId;
        this.resultLiveData = resultLiveData;
    }

    @Override
    public void onResponse(Call<TypedInput> call, final SsResponse<TypedInput> response) {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            service.getExecutor(1).execute(
                    new DownloadDispatchTask(this, response)
            );
        }
    }

    @Override
    public void onFailure(Call<TypedInput> call, Throwable t) {
        // Transport failures skip the executor and post -202 at once.
        String msg = "download voice doesn't response. error:" + t.getLocalizedMessage();
        VoiceLogger.logStartPlay(msg);
        resultLiveData.postValue(DownloadResult.failure(
                -202, msg));
    }
}
