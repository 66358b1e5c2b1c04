/*
 * Runs two network chains over the voice files under storePath. For playback, requestVoiceUrl
 * checks connectivity and asks the game server for a voice's address, handleVoiceUrlResult picks
 * url or backupUrl, and downloadVoice3 fetches the audio. VoiceDownloadCallback and
 * DownloadDispatchTask then bring the body back to saveVoiceFileAsync on a background executor.
 * For upload, uploadVoice moves to executor 0, uploadVoiceFile fetches credentials,
 * startUploadTask runs TTImageUploader on the recorded file, and UploadListener hands the uploaded
 * key to uploadVoiceInfo. Results and failures are posted to the LiveData returned by the call
 * that started the chain; the uploader field is the only state shared between uploads.
 */
package gsdk.impl.voice.DEFAULT;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.voice.api.VoiceApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fetches voice files from the server, saves them locally and uploads recorded ones. Each
 * fetchVoiceUrl3 or uploadVoice call gets its own result LiveData, which its callbacks post to.
 */
public class CloudVoiceRepository {

    /**
     * Stored as the application context. After release() sets it to null, isNetworkConnected
     * catches the resulting exception and reports offline, so later fetches post -202 and later
     * uploads post -103 at their first check.
     */
    public Context context;
    /**
     * Root folder given to VoiceFileUtils to find the download file in saveVoiceFileAsync and the
     * record file in startUploadTask.
     */
    public String storePath;
    /**
     * Supplies language_code and region_code to uploadVoiceInfo.
     */
    public VoiceMessageManager deviceInfo;

    /**
     * Single uploader for this repository: startUploadTask stops and replaces it on each upload,
     * and release() stops it.
     */
    public TTImageUploader uploader;

    /**
     * Static bridge that lets DownloadDispatchTask reach the private saveVoiceFileAsync; it takes
     * a raw SsResponse because the task holds one.
     */
    public static void saveVoiceFile(CloudVoiceRepository repository, String voiceId, SsResponse response,
                                     MediatorLiveData<DownloadResult> resultLiveData) {
        repository.saveVoiceFileAsync(voiceId, response, resultLiveData);
    }

    public CloudVoiceRepository(VoiceMessageManager deviceInfo, Context context, String storePath) {
        this.context = context.getApplicationContext();
        this.storePath = storePath;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns an empty LiveData at once; the lookup and download steps fill it later through
     * postValue, which LiveData allows from any thread, so background callbacks can post directly.
     */
    public LiveData<DownloadResult> fetchVoiceUrl3(final String voiceId) {
        MediatorLiveData<DownloadResult> resultLiveData = new MediatorLiveData<>();
        requestVoiceUrl(voiceId, resultLiveData);
        return resultLiveData;
    }

    /**
     * A running upload is stopped through the shared uploader field.
     */
    public void release() {
        context = null;
        storePath = null;
        if (uploader != null) {
            uploader.stop();
        }
    }

    private void requestVoiceUrl(final String voiceId, final MediatorLiveData<DownloadResult> resultLiveData) {
        // Connectivity is checked before any request; offline posts code -202 and nothing is sent.
        if (!isNetworkConnected(context)) {
            resultLiveData.postValue(DownloadResult.failure(-202, "current network is off."));
            return;
        }
        // NetworkOnlyBoundResource wraps the VoiceApi.fetchVoiceUrl call against the game server
        // into a LiveData of Resource updates, with createCall supplying that call.
        LiveData apiResponse = new NetworkOnlyBoundResource<VoiceUrlData>() {

            @NonNull
            @Override
            public LiveData<ApiResponse<VoiceUrlData>> createCall() {
                return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                        .create(VoiceApi.class)
                        .fetchVoiceUrl(voiceId);
            }
        }.asLiveData();
        // Each Resource the source emits is passed to handleVoiceUrlResult, which either starts
        // the download or posts a failure.
        resultLiveData.addSource(apiResponse, new Observer<Resource>() {
            @Override
            public void onChanged(Resource resource) {
                handleVoiceUrlResult(voiceId, resource, resultLiveData);
            }
        });
    }

    /**
     * Only SUCCESS and ERROR act; any other status posts nothing, so the result LiveData waits for
     * the source's next emission.
     */
    private void handleVoiceUrlResult(final String voiceId, Resource resource, MediatorLiveData<DownloadResult> resultLiveData) {
        if (resource.status == Resource.Status.SUCCESS) {
            if (resource.data != null && ((VoiceUrlData) resource.data).isSuccess()) {
                // An empty primary url falls back to backupUrl: with info.url empty and backupUrl
                // set, the download uses backupUrl, and TextUtils.isEmpty treats null the same as
                // empty.
                String url = !TextUtils.isEmpty(((VoiceUrlData) resource.data).info.url) ?
                        ((VoiceUrlData) resource.data).info.url :
                        ((VoiceUrlData) resource.data).info.backupUrl;
                VoiceLogger.logStartPlay("fetch voice download url success.");
                downloadVoice3(url, voiceId, resultLiveData);
            } else {
                // A SUCCESS with no body posts code -1 and an empty message, while a body that
                // reports failure posts the server's own code and message.
                int code = resource.data != null ? ((VoiceUrlData) resource.data).code : -1;
                String message = resource.data != null ? ((VoiceUrlData) resource.data).message : "";
                VoiceLogger.logStartPlay("response data has error, code:" + code + ", message:" + message);
                resultLiveData.postValue(DownloadResult.failure(code, message));
            }
        } else if (resource.status == Resource.Status.ERROR) {
            // For ERROR a body, if present, supplies code and message; otherwise the code is -1
            // and the message comes from the Resource.
            int errorCode = resource.data != null ? ((VoiceUrlData) resource.data).code : -1;
            String errMsg = resource.data != null ? ((VoiceUrlData) resource.data).message : resource.message;
            VoiceLogger.logStartPlay("service has error,code:" + errorCode + ", message:" + errMsg);
            resultLiveData.postValue(DownloadResult.failure(errorCode, errMsg));
        }
    }

    /**
     * Builds a Retrofit whose base URL is just the scheme and host of voiceUrl, then passes the
     * full voiceUrl to downloadVoice; the answer goes to a VoiceDownloadCallback bound to this
     * voiceId and LiveData.
     */
    private void downloadVoice3(String voiceUrl, final String voiceId, MediatorLiveData<DownloadResult> resultLiveData) {
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(buildBaseUrl(voiceUrl))
                .create(VoiceApi.class)
                .downloadVoice(voiceUrl)
                .enqueue(new VoiceDownloadCallback(this, voiceId, resultLiveData));
    }

    /**
     * Reached on executor 1 through VoiceDownloadCallback, DownloadDispatchTask and saveVoiceFile.
     * The body is written to the download file for voiceId: success posts that File, a false
     * return from saveStream posts code -1, and an IOException while opening or saving posts code
     * -1 with the exception text.
     */
    @WorkerThread
    private void saveVoiceFileAsync(String voiceId, SsResponse<TypedInput> response, MediatorLiveData<DownloadResult> resultLiveData) {
        // An HTTP error answer has no body: it is reported as a failed download, code -1.
        if (response.body() == null) {
            resultLiveData.postValue(DownloadResult.failure(-1, "down voice response voice has error: " + response.code()));
            return;
        }
        InputStream in;
        try {
            in = response.body().in();
            // Same VoiceFileUtils.getDownloadFile lookup that VoiceCacheManager tries first, so
            // with the same store path a saved file is found there.
            File file = VoiceFileUtils.getDownloadFile(storePath, voiceId);
            DownloadResult result;
            if (VoiceFileUtils.saveStream(in, file)) {
                result = DownloadResult.success(file);
            } else {
                result = DownloadResult.failure(-1, "save voice file error.");
            }
            resultLiveData.postValue(result);
            VoiceLogger.logStartPlay("download and save save voice file -->" + result.toString());
        } catch (IOException e) {
            VoiceLogger.logStartPlay("save voice file error:" + e.getLocalizedMessage());
            resultLiveData.postValue(DownloadResult.failure(-1, "down voice response voice has error: " + e.getMessage()));
        }
    }

    private String buildBaseUrl(String voiceUrl) {
        Uri uri = Uri.parse(voiceUrl);
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * Returns at once; the chain runs on executor 0 of IMainInternalService, and when that service
     * is missing nothing is scheduled and the returned LiveData never gets a value.
     */
    public LiveData<UploadResult> uploadVoice(final String voiceId) {
        final MediatorLiveData<UploadResult> uploadResultLiveData = new MediatorLiveData<>();
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            service.getExecutor(0).execute(new Runnable() {
                @Override
                public void run() {
                    uploadVoiceFile(voiceId, uploadResultLiveData);
                }
            });
        }
        return uploadResultLiveData;
    }

    private void uploadVoiceFile(final String voiceId, final MediatorLiveData<UploadResult> uploadResultLiveData) {
        // First upload step: offline posts -103 before any request, and every failure in this step
        // uses -103 whatever its cause.
        if (!isNetworkConnected(context)) {
            VoiceLogger.logError("[CloudVoiceRepository] upload filed ---> current network is off");
            uploadResultLiveData.postValue(UploadResult.failure(-103, "current network is off."));
            return;
        }
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceApi.class)
                .fetchVoiceUploadParams()
                .enqueue(new Callback<UploadParamsResponse>() {
                    @Override
                    public void onResponse(Call<UploadParamsResponse> call, SsResponse<UploadParamsResponse> response) {
                        // An HTTP success can still carry a body that reports failure, which posts
                        // -103 with the server's message; an HTTP error posts -103 with the reason
                        // phrase, and a transport failure posts -103 with the exception text.
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                UploadParamsResponse.UploadParams params = response.body().params;
                                VoiceLogger.logError("[CloudVoiceRepository] fetch voice upload params service response success = " + params);
                                // Credentials go straight to startUploadTask from inside this
                                // callback and are not stored.
                                startUploadTask(params.userKey, params.authorization, params.imageUploadDomain, voiceId,
                                        uploadResultLiveData);
                            } else {
                                VoiceLogger.logError("[CloudVoiceRepository] fetch voice upload params service response error, msg:" + response.body().message);
                                uploadResultLiveData.postValue(UploadResult.failure(
                                        -103,
                                        response.body().message));
                            }
                        } else {
                            String msg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                            VoiceLogger.logError(msg);
                            uploadResultLiveData.postValue(UploadResult.failure(-103, msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadParamsResponse> call, Throwable t) {
                        String msg = "[CloudVoiceRepository] fetch voice upload params onFailed, errorMsg:" + t.getLocalizedMessage();
                        VoiceLogger.logError(msg);
                        uploadResultLiveData.postValue(UploadResult.failure(-103, msg));
                    }
                });
    }

    private void startUploadTask(String userKey, String authorization, String imageUploadDomain, final String voiceId,
                                 MediatorLiveData<UploadResult> uploadResultLiveData) {
        // Stops the uploader left by any earlier call, so starting a second upload ends the first
        // one.
        if (uploader != null) {
            uploader.stop();
        }
        // If the constructor throws, the field is set to null and -103 is posted, so the
        // configuration block below is skipped and no listener events follow for this upload.
        try {
            uploader = new TTImageUploader();
        } catch (Exception e) {
            uploader = null;
            String msg = "[CloudVoiceRepository] get ttuploader instance failed = " + e.toString();
            VoiceLogger.logError(msg);
            uploadResultLiveData.postValue(UploadResult.failure(-103, msg));
        }
        if (uploader != null) {
            // The recorded file for voiceId is uploaded, and both the path list and the media data
            // reader use its absolute path.
            File file = VoiceFileUtils.getRecordFile(storePath, voiceId);
            String[] filepath = new String[1];
            filepath[0] = file.getAbsolutePath();
            uploader.setFilePath(1, filepath);
            uploader.setUserKey(userKey);
            uploader.setAuthorization(authorization);
            uploader.setImageUploadDomain(imageUploadDomain);
            uploader.setListener(new UploadListener(uploadResultLiveData));
            uploader.setObjectType("audio");
            uploader.setMediaDataReader(new VoiceFileDataReader(file.getAbsolutePath()), 1);
            IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            // When mIsBoe is set in the SDK config the uploader gets setOpenBoe(true); otherwise
            // its default stays.
            if (service.getSdkConfig().mIsBoe) {
                uploader.setOpenBoe(true);
            }
            VoiceLogger.logError("[CloudVoiceRepository] begin to upload voice by ttuploader");
            // Progress and results arrive later in UploadListener.onNotify.
            uploader.start();
        }
    }

    /**
     * Posts to the LiveData of the upload it listens to. Only event 3 continues the chain. Event 4
     * posts a failure, and 0 and 2 only log.
     */
    public class UploadListener implements TTImageUploaderListener {

        /**
         * The LiveData of the uploadVoice call that built this listener, and the only place this
         * listener posts results.
         */
        private final MediatorLiveData<UploadResult> uploadResultLiveData;

        /**
         * Private, so only the enclosing repository creates listeners.
         */
        private UploadListener(MediatorLiveData<UploadResult> uploadResultLiveData) {
            this.uploadResultLiveData = uploadResultLiveData;
        }

        @Override
        public void onNotify(int event, long paramUint64, TTImageInfo paramTTImageInfo) {
            switch (event) {
                case 4:
                    VoiceLogger.logError(String.format(Locale.CHINA, "[CloudVoiceRepository]  upload single voice fail. errorCode: %d & info: %s",
                            paramTTImageInfo.mErrcode, paramTTImageInfo));
                    String errorMsg = String.format(Locale.CHINA, "[CloudVoiceRepository]  upload single voice fail. errorCode: %d & info: %s",
                            paramTTImageInfo.mErrcode, paramTTImageInfo);
                    uploadResultLiveData.postValue(UploadResult.failure(
                            -103, errorMsg));
                    break;
                case 0:
                    VoiceLogger.logError("[CloudVoiceRepository] upload voice complete.");
                    VoiceLogger.logError("upload voice complete, events: %s" + UploadEventManager.instance.popAllImageEvents());
                    break;
                case 3:
                    VoiceLogger.logError("[CloudVoiceRepository] upload single voice complete. info :" + paramTTImageInfo);
                    // The voice_id sent to the server is the uploader's mImageToskey, not the
                    // local voiceId that located the file.
                    uploadVoiceInfo(paramTTImageInfo.mImageToskey, uploadResultLiveData);
                    break;
                case 2:
                    VoiceLogger.logError("[CloudVoiceRepository] upload voice fail. info = " + paramTTImageInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last upload step: sends voice_id, language_code and region_code to the game server, and on
     * success posts info.voiceId from the response, not the key passed in.
     */
    private void uploadVoiceInfo(final String voiceId, final MediatorLiveData<UploadResult> uploadResultLiveData) {
        VoiceApi voiceApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("voice_id", voiceId);
        params.put("language_code", deviceInfo.currentLanguage());
        params.put("region_code", deviceInfo.getCountryCode(context));
        voiceApi.uploadVoiceInfo(params).enqueue(new Callback<UploadInfoResponse>() {
            @Override
            public void onResponse(Call<UploadInfoResponse> call, SsResponse<UploadInfoResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess()) {
                        VoiceLogger.logError("[CloudVoiceRepository] upload voice info success.");
                        uploadResultLiveData.postValue(UploadResult.success(response.body().info.voiceId));
                    } else {
                        // A success status with no body posts -1 and an empty message, and a body
                        // reporting failure posts the server's code and message; these are the
                        // only upload failures not coded -103.
                        int errorCode = response.body() == null ? -1 : response.body().code;
                        String msg = response.body() == null ? "" : response.body().message;
                        VoiceLogger.logError("[CloudVoiceRepository] upload voice infos service response error, msg = " + msg);
                        uploadResultLiveData.postValue(UploadResult.failure(
                                errorCode, msg));
                    }
                } else {
                    // HTTP errors here and transport failures below both map to -103.
                    String msg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                    VoiceLogger.logError(msg);
                    uploadResultLiveData.postValue(UploadResult.failure(
                            -103, msg));
                }
            }

            @Override
            public void onFailure(Call<UploadInfoResponse> call, Throwable t) {
                String msg = "[CloudVoiceRepository] upload voice infos onFailed, errorMsg:" + t.toString();
                VoiceLogger.logError(msg);
                uploadResultLiveData.postValue(UploadResult.failure(
                        -103, msg));
            }
        });
    }


    /**
     * Any exception, for example from a null context or a missing ConnectivityManager, counts as
     * offline, and so does having no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
