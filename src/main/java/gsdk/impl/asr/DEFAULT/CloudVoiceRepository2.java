/*
 * Fetches voice files from the server and sends recorded ones up, and each call reports through
 * its own LiveData. A download checks the network, asks the GSDK server for the file's URL,
 * prefers mainUrl over backupUrl, and requests that URL from its own host. VoiceDownloadCallback
 * and DownloadResponseTask then pass the response to saveVoiceFile, which writes it under
 * cacheDir. An upload runs on executor 0: it fetches upload parameters, starts a TTImageUploader
 * on the record file, and on single-file completion registers the returned key with language and
 * region. The uploader field is shared, so a new upload stops the previous one, and release stops
 * it too.
 */
package gsdk.impl.asr.DEFAULT;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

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
import com.bytedance.ttgame.module.asr.api.VoiceApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import gsdk.impl.mediaupload.DEFAULT.FileMediaDataReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Manages voice download and upload network tasks.
 */
public class CloudVoiceRepository2 {

    /**
     * Application context, so the repository does not keep a shorter-lived context alive. Release
     * sets it to null; isNetworkAvailable then returns false, so every later download or upload
     * request stops at its network check.
     */
    public Context context;
    /**
     * Base directory that VoiceFileUtil uses for both downloaded and recorded files; release sets
     * it to null.
     */
    public String cacheDir;
    /**
     * Supplies the current language and the country code sent with the voice info after an upload.
     */
    public VoiceMessageManager config;

    public CloudVoiceRepository2(VoiceMessageManager config, Context context, String cacheDir) {
        this.context = context.getApplicationContext();
        this.cacheDir = cacheDir;
        this.config = config;
    }

    /**
     * Each call creates its own result LiveData, which the URL request and the file download of
     * this call post to, so a second download started meanwhile does not take this one's result.
     */
    public LiveData<DownloadResult> downloadVoice2(String voiceId) {
        MediatorLiveData<DownloadResult> resultLiveData = new MediatorLiveData<>();

        fetchVoiceUrl2(voiceId, resultLiveData);

        return resultLiveData;
    }

    /**
     * Stops the current uploader but leaves the field set; a later startUpload calls stop on it
     * again before replacing it.
     */
    public void release() {
        context = null;
        cacheDir = null;
        if (uploader != null) {
            uploader.stop();
        }
    }

    private void fetchVoiceUrl2(final String voiceId, final MediatorLiveData<DownloadResult> resultLiveData) {
        // With no active connection, the failure -202 is posted and no request is made.
        if (!isNetworkAvailable(context)) {
            resultLiveData.postValue(DownloadResult.failure(-202, "current network is off."));
            return;
        }
        LiveData<Resource<VoiceUrlResponse>> fetchVoiceUrlCall = new NetworkOnlyBoundResource<VoiceUrlResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<VoiceUrlResponse>> createCall() {
                // Each request builds a fresh Retrofit instance on the GSDK server URL and asks it
                // for the URL of this voiceId.
                return ModuleManager.INSTANCE.getService(IRetrofitService.class).
                        createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                        .create(VoiceApi.class).fetchVoiceUrl(voiceId);
            }

        }.asLiveData();
        // A MediatorLiveData observes its sources only while it has an active observer. So this
        // handler runs, and the download goes on, only if the caller observes the LiveData
        // returned by downloadVoice2.
        resultLiveData.addSource(fetchVoiceUrlCall, resource -> {

            // Only SUCCESS and ERROR are acted on; any other status posts nothing.
            if (resource.status == Resource.Status.SUCCESS) {
                // A SUCCESS transport result counts only when the body exists and its isSuccess is
                // true. Otherwise the server's code and message are posted, or -1 and an empty
                // message when there is no body.
                if (resource.data != null && resource.data.isSuccess()) {
                    String url;
                    // A non-empty mainUrl wins; otherwise backupUrl is taken as it is, with no
                    // check of its own.
                    if (!TextUtils.isEmpty(resource.data.data.mainUrl)) {
                        url = resource.data.data.mainUrl;
                    } else {
                        url = resource.data.data.backupUrl;
                    }
                    VoiceLogger.logStartPlay("fetch voice download url success.");
                    requestVoiceDownload(url, voiceId, resultLiveData);
                } else {
                    int code = (resource.data == null) ? -1 : resource.data.code;
                    String message = (resource.data == null) ? "" : resource.data.message;
                    VoiceLogger.logStartPlay("response data has error, code:" + code + ", message:" + message);
                    resultLiveData.postValue(DownloadResult.failure(code, message));

                }
            } else if (resource.status == Resource.Status.ERROR) {

                // On ERROR without a body, the failure carries code -1 and the Resource's own
                // message; with a body, it carries the body's code and message.
                int code = (resource.data == null) ? -1 : resource.data.code;
                String message = (resource.data == null) ? resource.message : resource.data.message;
                VoiceLogger.logStartPlay("service has error,code:" + code + ", message:" + message);
                resultLiveData.postValue(DownloadResult.failure(code, message));

            }
        });
    }

    /**
     * The Retrofit base is only the scheme and host of url, while the full url goes to
     * downloadVoice, so the path and query travel in the request itself. The callback carries this
     * call's voiceId and LiveData, so the saved file reaches the right caller.
     */
    private void requestVoiceDownload(String url, String voiceId, MediatorLiveData<DownloadResult> resultLiveData) {

        ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(buildBaseUrl(url))
            .create(VoiceApi.class).downloadVoice(url).enqueue(new VoiceDownloadCallback(this, voiceId, resultLiveData));
    }


    /**
     * Called from DownloadResponseTask on executor 1. On success it posts the file from
     * VoiceFileUtil.getDownloadFile(cacheDir, voiceId). A failed write or an IOException while
     * reading the body posts -1 instead. The result is posted before it is logged.
     */
    @WorkerThread
    void saveVoiceFile(String voiceId, SsResponse<TypedInput> response, MediatorLiveData<DownloadResult> resultLiveData) {
        // An HTTP error answer has no body: it is reported as a failed download, code -1.
        if (response.body() == null) {
            resultLiveData.postValue(DownloadResult.failure(-1, "down voice response voice has error: " + response.code()));
            return;
        }
        DownloadResult result;
        try {

            InputStream in = response.body().in();

            File file = VoiceFileUtil.getDownloadFile(cacheDir, voiceId);
            boolean writeSuccess = VoiceFileUtil.writeStreamToFile(in, file);

            if (writeSuccess) {
                result = DownloadResult.success(file);
            } else {
                result = DownloadResult.failure(-1, "save voice file error.");
            }

            resultLiveData.postValue(result);

            VoiceLogger.logStartPlay("download and save save voice file -->" + result.toString());

        } catch (IOException e) {
            VoiceLogger.logStartPlay("save voice file error:" + e.getLocalizedMessage());

            result = DownloadResult.failure(-1, "down voice response voice has error: " + e.getMessage());
            resultLiveData.postValue(result);
        }

    }

    // --------------------------------------------------------------------
    // upload voice
    // --------------------------------------------------------------------

    public TTImageUploader uploader;


    /**
     * Upload work runs on executor 0. If the main internal service is absent, nothing is scheduled
     * and the returned LiveData gets no value. Each call's steps post to that call's own LiveData.
     */
    public LiveData<UploadResult> uploadVoice(String voiceId) {

        MediatorLiveData<UploadResult> uploadLiveData = new MediatorLiveData<>();

        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            Executor httpExecutor = service.getExecutor(0);
            // The network check and the parameter request run as a task on that executor, not in
            // the caller.
            httpExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    requestUploadParams(voiceId, uploadLiveData);
                }
            });
        }


        return uploadLiveData;
    }


    /**
     * Every failure here is posted with -103. This covers no active network, a body whose
     * isSuccess is false, an unsuccessful HTTP response whose message holds the reason, and a
     * transport failure.
     */
    private void requestUploadParams(String voiceId, MediatorLiveData<UploadResult> uploadLiveData){
        if (!isNetworkAvailable(context)) {
            VoiceLogger.logCancelRecord("[CloudVoiceRepository] upload filed ---> current network is off");
            uploadLiveData.postValue(UploadResult.failure(-103, "current network is off."));
            return;
        }

        ModuleManager.INSTANCE.getService(IRetrofitService.class).
                createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceApi.class)
                .fetchVoiceUploadParams()
                .enqueue(new Callback<VoiceUploadParamsResponse>() {
                    @Override
                    public void onResponse(Call<VoiceUploadParamsResponse> call, SsResponse<VoiceUploadParamsResponse> response) {

                        if (response.isSuccessful()) {
                            // A successful HTTP response is taken to carry a body. Its data
                            // supplies userKey, authorization and uploadHost for startUpload.
                            if (response.body().isSuccess()) {

                                VoiceUploadParamsResponse.UploadParams params = response.body().data;
                                VoiceLogger.logCancelRecord("[CloudVoiceRepository] fetch voice upload params service response success = " + params);

                                startUpload(params.userKey,params.authorization,params.uploadHost,voiceId,uploadLiveData);

                            } else {
                                VoiceLogger.logCancelRecord("[CloudVoiceRepository] fetch voice upload params service response error, msg:" + response.body().message);
                                uploadLiveData.postValue(UploadResult.failure(-103, response.body().message));
                            }
                        } else {
                            String msg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                            VoiceLogger.logCancelRecord(msg);
                            uploadLiveData.postValue(UploadResult.failure(-103, msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<VoiceUploadParamsResponse> call, Throwable throwable) {

                        String msg = "[CloudVoiceRepository] fetch voice upload params onFailed, errorMsg:" + throwable.getLocalizedMessage();
                        VoiceLogger.logCancelRecord(msg);
                        uploadLiveData.postValue(UploadResult.failure(-103, msg));
                    }
                });

    }

    /**
     * Only one uploader is kept: the previous one is stopped and replaced, whichever call started
     * it. The file sent is the record file for voiceId under cacheDir, given both as the single
     * path and through a FileMediaDataReader.
     */
    private void startUpload(String userKey, String authorization, String uploadHost, String voiceId,
                             MediatorLiveData<UploadResult> uploadLiveData) {

        if (uploader != null) {
            uploader.stop();
        }

        // A failed construction is logged and posted as a -103 failure.
        try {
            uploader = new TTImageUploader();
        } catch (Exception e) {
            uploader = null;
            VoiceLogger.logCancelRecord("[CloudVoiceRepository] get ttuploader instance failed = " + e.toString());
            uploadLiveData.postValue(UploadResult.failure(-103, "get ttuploader instance failed: " + e.toString()));
        }

        if (uploader != null) {

            File voiceFile = VoiceFileUtil.getRecordFile(cacheDir, voiceId);

            // setFilePath takes the count and the array, here 1 and the record file's absolute
            // path.
            String[] files = new String[1];
            files[0] = voiceFile.getAbsolutePath();
            uploader.setFilePath(files.length, files);
            uploader.setUserKey(userKey);
            uploader.setAuthorization(authorization);
            uploader.setImageUploadDomain(uploadHost);
            uploader.setListener(new UploadListener(uploadLiveData));
            uploader.setObjectType("audio");

            FileMediaDataReader reader = new FileMediaDataReader(voiceFile.getAbsolutePath());
            uploader.setMediaDataReader(reader, 1);
            // The SDK config's mIsBoe flag is passed on as setOpenBoe(true); when the flag is
            // false, the uploader's default is left.
            if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsBoe){
                uploader.setOpenBoe(true);
            }

            VoiceLogger.logCancelRecord("[CloudVoiceRepository] begin to upload voice by ttuploader");
            // Results arrive later through UploadListener, which holds this call's LiveData.
            uploader.start();
        }
    }

    /**
     * Turns uploader notifications into results for one upload's LiveData. Type 3 continues with
     * uploadVoiceInfo and type 4 posts a -103 failure. Types 0 and 2 are only logged, and other
     * types are ignored, so an upload that reports only type 2 leaves its LiveData without a
     * value.
     */
    public class UploadListener implements TTImageUploaderListener {

        private final MediatorLiveData<UploadResult> uploadLiveData;

        private UploadListener(MediatorLiveData<UploadResult> uploadLiveData) {
            this.uploadLiveData = uploadLiveData;
        }

        @Override
        public void onNotify(int notifyType, long param, TTImageInfo info) {

            switch (notifyType) {

                case 0:
                    VoiceLogger.logCancelRecord("[CloudVoiceRepository] upload voice complete.");
                    VoiceLogger.logCancelRecord("upload voice complete, events: %s" + UploadEventManager.instance.popAllImageEvents());
                    break;

                case 2:
                    VoiceLogger.logCancelRecord("[CloudVoiceRepository] upload voice fail. info = " + info);
                    break;

                case 4:
                    String errorMsg = String.format(Locale.CHINA, "[CloudVoiceRepository]  upload single voice fail. errorCode: %d & info: %s", info.mErrcode, info);
                    VoiceLogger.logCancelRecord(errorMsg);
                    uploadLiveData.postValue(UploadResult.failure(-103, errorMsg));
                    break;

                case 3:
                    VoiceLogger.logCancelRecord("[CloudVoiceRepository] upload single voice complete. info :" + info);
                    // The key that the uploader reports for the file, mImageToskey, is sent as
                    // voice_id in the voice info request.
                    uploadVoiceInfo(info.mImageToskey, uploadLiveData);
                    break;
            }
        }
    }

    /**
     * Registers the uploaded key with the current language and region. Success posts the voiceId
     * from the server's data. A body that is not successful posts its code and message, or -1 and
     * an empty message when the body is missing. An HTTP error or a transport failure posts -103.
     */
    private void uploadVoiceInfo(String voiceUrl, MediatorLiveData<UploadResult> uploadLiveData) {

        VoiceApi voiceApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).
                createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceApi.class);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("voice_id", voiceUrl);
        paramsMap.put("language_code", config.getCurrentLanguage2());
        paramsMap.put("region_code", config.getCountryCode(context));

        voiceApi.uploadVoiceInfo(paramsMap).enqueue(new Callback<VoiceInfoResponse>() {
            @Override
            public void onResponse(Call<VoiceInfoResponse> call, SsResponse<VoiceInfoResponse> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess()) {
                        VoiceLogger.logCancelRecord("[CloudVoiceRepository] upload voice info success.");
                        uploadLiveData.postValue(UploadResult.success(response.body().data.voiceId));
                    } else {
                        int code = (response.body() == null) ? -1 : response.body().code;
                        String msg = (response.body() == null) ? "" : response.body().message;
                        VoiceLogger.logCancelRecord("[CloudVoiceRepository] upload voice infos service response error, msg = " + msg);
                        uploadLiveData.postValue(UploadResult.failure(code, msg));
                    }
                } else {
                    String msg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                    VoiceLogger.logCancelRecord(msg);
                    uploadLiveData.postValue(UploadResult.failure(-103, msg));
                }
            }

            @Override
            public void onFailure(Call<VoiceInfoResponse> call, Throwable throwable) {

                String msg = "[CloudVoiceRepository] upload voice infos onFailed, errorMsg:" + throwable.toString();
                VoiceLogger.logCancelRecord(msg);
                uploadLiveData.postValue(UploadResult.failure(-103, msg));
            }
        });
    }



    /**
     * Keeps only the scheme and host, so the port, path and query are dropped; a URL with an
     * explicit port is therefore requested on the scheme's default port. A string without a scheme
     * or host gives the text null in their place.
     */
    private String buildBaseUrl(String oldUrl) {

        Uri uri = Uri.parse(oldUrl);
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * True only when an active network exists and reports connected. Any exception, such as one
     * from a null context after release, is swallowed and yields false, so callers treat it as no
     * network.
     */
    public static boolean isNetworkAvailable(Context context)  {

        boolean isNetworkAvalilable = false;

        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()){
                isNetworkAvalilable = true;
            }
        } catch (Exception ignore) {

        }


        return isNetworkAvalilable;
    }

}
