/*
 * Uploads a recorded voice and reports to an IUploadVoiceListener instead of a LiveData.
 * uploadVoiceAsync moves to executor 0, fetchUploadParams checks connectivity and fetches uploader
 * credentials, and startUpload runs a new TTImageUploader on the recorded file. On uploader event
 * 3, uploadVoiceInfo registers the uploaded key and passes the server's id to onUploadSuccess.
 * Failures reach onError as a VoiceError coded -103, except in the last step, where a failing
 * server answer keeps its own code, or -1 without a body. Each uploader lives only inside
 * startUpload, so no state is shared between calls beyond the three fields set in the constructor.
 */
package gsdk.impl.voice.DEFAULT;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.VoiceApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class VoiceUploader {

    /**
     * Kept exactly as passed in, unlike CloudVoiceRepository, which stores the application
     * context; it is used for the connectivity check and the region code.
     */
    public Context context;
    /**
     * Root folder that VoiceFileUtils.getRecordFile uses to find the file to upload.
     */
    public String storePath;
    /**
     * Supplies language_code and region_code.
     */
    public VoiceMessageManager deviceInfo;


    public VoiceUploader(VoiceMessageManager deviceInfo, Context context, String storePath) {
        this.context = context;
        this.storePath = storePath;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns at once; if IMainInternalService is missing nothing runs and the listener is never
     * called.
     */
    public void uploadVoiceAsync(final String uuid, final IUploadVoiceListener uploadInfoListener) {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            service.getExecutor(0).execute(new Runnable() {
                @Override
                public void run() {
                    fetchUploadParams(uuid, uploadInfoListener);
                }
            });
        }
    }

    private void fetchUploadParams(final String uuid, final IUploadVoiceListener uploadInfoListener) {
        // Offline reports -103 before any request, from the executor thread.
        if (!isNetworkConnected(context)) {
            VoiceLogger.logError("[CloudVoiceRepository] upload filed ---> current network is off");
            uploadInfoListener.onError(VoiceError.create(-103,
                    "current network is off."));
            return;
        }
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceApi.class)
                .fetchVoiceUploadParams()
                .enqueue(new Callback<UploadParamsResponse>() {
                    @Override
                    public void onResponse(Call<UploadParamsResponse> call, SsResponse<UploadParamsResponse> response) {
                        // A successful HTTP answer can still carry a body that reports failure,
                        // which goes to onError with the server message; an HTTP error reports its
                        // reason phrase, and both use -103.
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                UploadParamsResponse.UploadParams params = response.body().params;
                                VoiceLogger.logError("[CloudVoiceRepository] fetch voice upload params service response success = " + params);
                                // Credentials are passed on from inside the callback and not
                                // stored.
                                startUpload(params.userKey, params.authorization, params.imageUploadDomain, uuid, uploadInfoListener);
                            } else {
                                VoiceLogger.logError("[CloudVoiceRepository] fetch voice upload params service response error, msg:" + response.body().message);
                                uploadInfoListener.onError(VoiceError.create(
                                        -103, response.body().message));
                            }
                        } else {
                            String msg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                            VoiceLogger.logError(msg);
                            uploadInfoListener.onError(VoiceError.create(
                                    -103, msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadParamsResponse> call, Throwable t) {
                        String msg = "[CloudVoiceRepository] fetch voice upload params onFailed, errorMsg:" + t.getLocalizedMessage();
                        VoiceLogger.logError(msg);
                        uploadInfoListener.onError(VoiceError.create(
                                -103, msg));
                    }
                });
    }

    private void startUpload(String userKey, String authorization, String imageUploadDomain, final String uuid, final IUploadVoiceListener uploadInfoListener) {
        // Local to this call, so each upload gets its own uploader and nothing can stop it from
        // outside.
        TTImageUploader uploader = null;
        // If the constructor throws, onError gets -103 with the exception text, and the null check
        // below skips the setup, so no further callback comes for this upload.
        try {
            uploader = new TTImageUploader();
        } catch (Exception e) {
            VoiceLogger.logError("[CloudVoiceRepository] get ttuploader instance failed = " + e.toString());
            uploadInfoListener.onError(VoiceError.create(-103, e.toString()));
        }
        if (uploader != null) {
            // The record file for uuid feeds both the path list and the media data reader.
            File file = VoiceFileUtils.getRecordFile(storePath, uuid);
            String[] filepath = new String[1];
            filepath[0] = file.getAbsolutePath();
            uploader.setFilePath(1, filepath);
            uploader.setUserKey(userKey);
            uploader.setAuthorization(authorization);
            uploader.setImageUploadDomain(imageUploadDomain);
            uploader.setListener(new TTImageUploaderListener() {
                @Override
                public void onNotify(int event, long paramUint64, TTImageInfo paramTTImageInfo) {
                    // Event 4 reports -103 with mErrcode in the message, 0 and 2 only log, 3
                    // starts the last step, and other events are ignored.
                    switch (event) {
                        case 4:
                            VoiceLogger.logError(String.format(Locale.CHINA, "[CloudVoiceRepository]  upload single voice fail. errorCode: %d & info: %s",
                                    paramTTImageInfo.mErrcode, paramTTImageInfo));
                            String errorMsg = String.format(Locale.CHINA, "[CloudVoiceRepository]  upload single voice fail. errorCode: %d & info: %s",
                                    paramTTImageInfo.mErrcode, paramTTImageInfo);
                            uploadInfoListener.onError(VoiceError.create(
                                    -103, errorMsg));
                            break;
                        case 0:
                            VoiceLogger.logError("[CloudVoiceRepository] upload voice complete.");
                            VoiceLogger.logError("upload voice complete, events: %s" + UploadEventManager.instance.popAllImageEvents());
                            break;
                        case 3:
                            VoiceLogger.logError("[CloudVoiceRepository] upload single voice complete. info :" + paramTTImageInfo);
                            // mImageToskey from the uploader becomes the voice_id, and the wrapper
                            // only forwards both callbacks unchanged to the caller's listener.
                            uploadVoiceInfo(paramTTImageInfo.mImageToskey, new IUploadVoiceListener() {
                                @Override
                                public void onError(GSDKError error) {
                                    uploadInfoListener.onError(error);
                                }

                                @Override
                                public void onUploadSuccess(String voiceId) {
                                    uploadInfoListener.onUploadSuccess(voiceId);
                                }
                            });
                            break;
                        case 2:
                            VoiceLogger.logError("[CloudVoiceRepository] upload voice fail. info = " + paramTTImageInfo);
                            break;
                        default:
                            break;
                    }
                }
            });
            uploader.setObjectType("audio");
            uploader.setMediaDataReader(new VoiceFileDataReader(file.getAbsolutePath()), 1);
            IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            // With mIsBoe set in the SDK config the uploader gets setOpenBoe(true); otherwise its
            // default stays.
            if (service.getSdkConfig().mIsBoe) {
                uploader.setOpenBoe(true);
            }
            VoiceLogger.logError("[CloudVoiceRepository] begin to upload voice by ttuploader");
            // Results arrive later through the listener set above.
            uploader.start();
        }
    }

    /**
     * Sends voice_id, language_code and region_code, and on success the listener gets info.voiceId
     * from the response, not the key passed in as uuid.
     */
    private void uploadVoiceInfo(final String uuid, final IUploadVoiceListener uploadInfoListener) {
        VoiceApi voiceApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("voice_id", uuid);
        params.put("language_code", deviceInfo.currentLanguage());
        params.put("region_code", deviceInfo.getCountryCode(context));
        voiceApi.uploadVoiceInfo(params).enqueue(new Callback<UploadInfoResponse>() {
            @Override
            public void onResponse(Call<UploadInfoResponse> call, SsResponse<UploadInfoResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess()) {
                        VoiceLogger.logError("[CloudVoiceRepository] upload voice info success.");
                        uploadInfoListener.onUploadSuccess(response.body().info.voiceId);
                    } else {
                        // A success status without a body gives -1 and an empty message; a failing
                        // body keeps the server's code and message.
                        int errorCode = response.body() == null ? -1 : response.body().code;
                        String msg = response.body() == null ? "" : response.body().message;
                        VoiceLogger.logError("[CloudVoiceRepository] upload voice infos service response error, msg = " + msg);
                        uploadInfoListener.onError(VoiceError.create(errorCode, msg));
                    }
                } else {
                    // HTTP errors and transport failures both become -103, carrying the reason
                    // phrase or the exception text.
                    String msg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                    VoiceLogger.logError(msg);
                    uploadInfoListener.onError(VoiceError.create(-103, msg));
                }
            }

            @Override
            public void onFailure(Call<UploadInfoResponse> call, Throwable t) {
                String msg = "[CloudVoiceRepository] upload voice infos onFailed, errorMsg:" + t.toString();
                VoiceLogger.logError(msg);
                uploadInfoListener.onError(VoiceError.create(-103, msg));
            }
        });
    }


    /**
     * Any exception, such as one from a null context, counts as offline, as does having no active
     * network.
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
