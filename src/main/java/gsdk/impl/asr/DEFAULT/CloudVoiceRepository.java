/*
 * Uploads a recorded voice file in three asynchronous stages and reports the outcome to one
 * IUploadVoiceListener. uploadVoice moves the work onto a main-service executor, and
 * fetchUploadParams then asks the GSDK server for uploader credentials. uploadWithTtUploader sends
 * the local record file with TTImageUploader, and its per-file success callback calls
 * uploadVoiceInfo. That call registers the returned key along with the language and region taken
 * from the shared VoiceMessageManager. Failures along the path are reported through onError,
 * mostly with code -103, and onUploadSuccess comes only from a successful voice-info reply.
 */
package gsdk.impl.asr.DEFAULT;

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
import com.bytedance.ttgame.module.asr.api.VoiceApi;
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import gsdk.impl.mediaupload.DEFAULT.FileMediaDataReader;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class CloudVoiceRepository {

    /**
     * The manager is kept as localeHelper and is used only to supply the language and country
     * codes for the voice-info request.
     */
    public CloudVoiceRepository(VoiceMessageManager voiceMessageManager, Context context, String storePath) {
        this.context = context;
        this.storePath = storePath;
        this.localeHelper = voiceMessageManager;
    }

    /**
     * Used for the connectivity check and for the country code lookup.
     */
    public Context context;

    /**
     * Root directory under which the record file for a voice id is resolved.
     */
    public String storePath;

    public VoiceMessageManager localeHelper;

    /**
     * 上传语音，1、获取uploader参数，2、uploader上传音频文件，3、上传音频信息
     */
    public void uploadVoice(final String voiceId, final IUploadVoiceListener listener) {
        // If the main service is not registered, the method returns without starting the upload or
        // calling the listener.
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (mainService != null) {
            // The whole chain starts on executor 0 of the main service rather than on the caller's
            // thread.
            mainService.getExecutor(0).execute(new Runnable() {
                @Override
                public void run() {
                    fetchUploadParams(voiceId, listener);
                }
            });
        }
    }

    /**
     * 获取上传语音文件uploader参数
     */
    private void fetchUploadParams(final String voiceId, final IUploadVoiceListener listener) {
        // A missing or disconnected active network fails fast with -103 before any request is
        // built.
        if (!isNetworkAvailable(context)) {
            final String errorMsg = "current network is off.";
            VoiceLogger.log("[CloudVoiceRepository] upload filed ---> current network is off");
            listener.onError(VoiceErrorFactory.create(-103, errorMsg));
            return;
        }

        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);

        // A Retrofit instance for the GSDK server URL is created on every call, and
        // uploadVoiceInfo does the same.
        VoiceApi gsdkApi = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(VoiceApi.class);
        gsdkApi.fetchVoiceUploadParams().enqueue(new Callback<VoiceUploadParamsResponse>() {
            @Override
            public void onResponse(Call<VoiceUploadParamsResponse> call, SsResponse<VoiceUploadParamsResponse> response) {
                // An HTTP success can still carry a business failure, so body.isSuccess() decides
                // between continuing the chain and reporting the server's message.
                if (response.isSuccessful()) {
                    VoiceUploadParamsResponse body = response.body();
                    if (body.isSuccess()) {
                        VoiceUploadParamsResponse.Data params = body.data;
                        VoiceLogger.log("[CloudVoiceRepository] fetch voice upload params service response success = " + params);
                        // The user key, authorization and upload domain from the server go
                        // straight to the uploader, and the voice id picks the local file.
                        uploadWithTtUploader(params.userKey, params.authorization, params.uploadDomain, voiceId, listener);
                    } else {
                        String errorMsg = body.message;
                        VoiceLogger.log("[CloudVoiceRepository] fetch voice upload params service response error, msg:" + errorMsg);
                        listener.onError(VoiceErrorFactory.create(-103, errorMsg));
                    }
                } else {
                    // Non-2xx replies report the HTTP reason phrase from the raw response.
                    String errorMsg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                    VoiceLogger.log(errorMsg);
                    listener.onError(VoiceErrorFactory.create(-103, errorMsg));
                }
            }

            @Override
            public void onFailure(Call<VoiceUploadParamsResponse> call, Throwable t) {
                // Transport failures arrive here instead of in onResponse and are reported with
                // -103.
                String errorMsg = "[CloudVoiceRepository] fetch voice upload params onFailed, errorMsg:" + t.getLocalizedMessage();
                VoiceLogger.log(errorMsg);
                listener.onError(VoiceErrorFactory.create(-103, errorMsg));
            }
        });
    }

    /**
     * 上传音频文件
     */
    private void uploadWithTtUploader(String userKey, String authorization, String imageUris, String voiceId, IUploadVoiceListener listener) {
        // If construction fails, the exception text is reported as -103 and the null check below
        // stops the upload.
        TTImageUploader mImageUploader = null;
        try {
            mImageUploader = new TTImageUploader();
        } catch (Exception e) {
            VoiceLogger.log("[CloudVoiceRepository] get ttuploader instance failed = " + e.toString());
            listener.onError(VoiceErrorFactory.create(-103, e.toString()));
        }

        if (mImageUploader == null) {
            return;
        }

        // The file is the record copy, for example storePath/audio/record/voiceId.wav, not the
        // download cache.
        File recordFile = VoiceFileUtil.getRecordFile(storePath, voiceId);
        // One file path is given, which matches the count of 1 passed here and to
        // setMediaDataReader below.
        mImageUploader.setFilePath(1, new String[]{recordFile.getAbsolutePath()});
        mImageUploader.setUserKey(userKey);
        mImageUploader.setAuthorization(authorization);
        mImageUploader.setImageUploadDomain(imageUris);

        mImageUploader.setListener(new TTImageUploaderListener() {
            @Override
            public void onNotify(int notifyType, long requestId, final TTImageInfo info) {
                // Only types 0, 2, 3 and 4 are handled. Types 0 and 2 just log, 4 reports an
                // error, and 3 starts the voice-info step, so the caller's listener hears only
                // from types 3 and 4.
                switch (notifyType) {
                    case 0: {
                        VoiceLogger.log("[CloudVoiceRepository] upload voice complete.");
                        VoiceLogger.log("upload voice complete, events: %s" + UploadEventManager.instance.popAllImageEvents());
                    }
                    break;
                    case 2: {
                        VoiceLogger.log("[CloudVoiceRepository] upload voice fail. info = " + info);
                    }
                    break;
                    case 4: {
                        // Locale.CHINA fixes how the error code is formatted in the message,
                        // whatever the device locale.
                        String errorMsg = String.format(Locale.CHINA, "[CloudVoiceRepository]  upload single voice fail. errorCode: %d & info: %s", info.mErrcode, info);
                        VoiceLogger.log(errorMsg);
                        listener.onError(VoiceErrorFactory.create(-103, errorMsg));
                    }
                    break;
                    case 3: {
                        VoiceLogger.log("[CloudVoiceRepository] upload single voice complete. info :" + info);
                        // The uploaded object's key becomes voice_id in the info request, and the
                        // wrapper forwards both outcomes unchanged to the caller's listener.
                        uploadVoiceInfo(info.mImageToskey, new IUploadVoiceListener() {
                            @Override
                            public void onError(GSDKError error) {
                                listener.onError(error);
                            }

                            @Override
                            public void onUploadSuccess(String uri) {
                                listener.onUploadSuccess(uri);
                            }
                        });
                    }
                    break;
                }
            }
        });

        mImageUploader.setObjectType("audio");

        // The reader streams the same record file that setFilePath named.
        FileMediaDataReader fileMediaDataReader = new FileMediaDataReader(recordFile.getAbsolutePath());
        mImageUploader.setMediaDataReader(fileMediaDataReader, 1);

        // boe配置
        boolean isBoe = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsBoe;
        // The uploader is switched to BOE only when the SDK config asks for it; otherwise its
        // setting is left untouched.
        if (isBoe) {
            mImageUploader.setOpenBoe(true);
        }

        VoiceLogger.log("[CloudVoiceRepository] begin to upload voice by ttuploader");
        // Results arrive only through the listener set above.
        mImageUploader.start();
    }

    /**
     * 上传语音信息
     */
    private void uploadVoiceInfo(String fileKey, IUploadVoiceListener uploadVoiceListener) {
        // Registers the uploaded file key with the server, together with the user's language and
        // region codes.
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        VoiceApi gsdkApi = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(VoiceApi.class);

        HashMap<String, String> infoParams = new HashMap<>();
        infoParams.put("voice_id", fileKey);
        infoParams.put("language_code", localeHelper.getCurrentLanguage2());
        infoParams.put("region_code", localeHelper.getCountryCode(context));

        gsdkApi.uploadVoiceInfo(infoParams).enqueue(new Callback<VoiceInfoResponse>() {
            @Override
            public void onResponse(Call<VoiceInfoResponse> call, SsResponse<VoiceInfoResponse> response) {
                // A 2xx reply with a missing body or a failed business status is reported with the
                // server's code. When the body is absent, it is reported with -1 and an empty
                // message.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess()) {
                        VoiceLogger.log("[CloudVoiceRepository] upload voice info success.");
                        // The uri in the reply's data is what the caller finally receives.
                        uploadVoiceListener.onUploadSuccess(response.body().data.uri);
                    } else {
                        int errorCode = response.body() == null ? -1 : response.body().code;
                        String errorMsg = response.body() == null ? "" : response.body().message;
                        VoiceLogger.log("[CloudVoiceRepository] upload voice infos service response error, msg = " + errorMsg);
                        uploadVoiceListener.onError(VoiceErrorFactory.create(errorCode, errorMsg));
                    }
                } else {
                    String errorMsg = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                    VoiceLogger.log(errorMsg);
                    uploadVoiceListener.onError(VoiceErrorFactory.create(-103, errorMsg));
                }
            }
            @Override
            public void onFailure(Call<VoiceInfoResponse> call, Throwable t) {
                String errorMsg = "[CloudVoiceRepository] upload voice infos onFailed, errorMsg:" + t.toString();
                VoiceLogger.log(errorMsg);
                uploadVoiceListener.onError(VoiceErrorFactory.create(-103, errorMsg));
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected. No active
     * network, a disconnected one, or any exception while querying gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    available = true;
                } else {
                    available = false;
                }
            }
        } catch (Exception e) {
            available = false;
        }
        return available;
    }
}
