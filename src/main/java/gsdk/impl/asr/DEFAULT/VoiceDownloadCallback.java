/*
 * Receives the result of the voice file request. onResponse hands every response, including HTTP
 * error responses, to executor 1 as a DownloadResponseTask, so saveVoiceFile decides between
 * success and failure there. A transport failure is posted directly as -202.
 */
package gsdk.impl.asr.DEFAULT;

import androidx.lifecycle.MediatorLiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * Network callback for the voice file download, tied to one repository, one voiceId and the
 * result LiveData of that download.
 */
public class VoiceDownloadCallback implements Callback<TypedInput>{

    public final CloudVoiceRepository2 repository;
    public final String voiceId;
    public final MediatorLiveData<DownloadResult> resultLiveData;

    public VoiceDownloadCallback(CloudVoiceRepository2 repository, String voiceId, MediatorLiveData<DownloadResult> resultLiveData) {
        this.repository = repository;
        this.voiceId = voiceId;
        this.resultLiveData = resultLiveData;
    }

    @Override
    public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {

        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // Without the main internal service the response is dropped, and the result LiveData of
        // this download never gets a value.
        if (service != null) {
            service.getExecutor(1)
                    .execute(new DownloadResponseTask(VoiceDownloadCallback.this, response));
        }
    }

    @Override
    public void onFailure(Call<TypedInput> call, Throwable throwable) {

        String msg = "download voice doesn't response. error:" + throwable.getLocalizedMessage();
        VoiceLogger.logStartPlay(msg);

        // Uses the same -202 code as the offline check in fetchVoiceUrl2, so callers cannot tell
        // these two cases apart by code.
        resultLiveData.postValue(DownloadResult.failure(-202, msg));
    }
}
