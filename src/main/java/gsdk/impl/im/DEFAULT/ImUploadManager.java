/*
 * Uploads the local files attached to an IM message and reports each file's progress and outcome
 * to registered listeners on the main thread. Each attachment is validated, and an upload token is
 * fetched when none is cached. An image, video or audio uploader is then built, registered in
 * uploadTasks under its hashCode, and started on a background task. Uploader notifications look
 * the task up by that id: progress and the file-level finish keep the entry, while the later
 * server call (finishTask or failTask) or an upload failure (rejectTask) removes it. All listener
 * calls pass through UploadHandler messages.
 */
package gsdk.impl.im.DEFAULT;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.im.core.proto.MediaType;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.TTVideoInfo;
import com.ss.ttuploader.TTVideoUploader;
import com.ss.ttuploader.TTVideoUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImUploadManager {
    /**
     * Per-media settings are copied into each new uploader by the create methods, so changing them
     * affects only uploaders built afterwards.
     */
    public VideoUploadConfig videoConfig = new VideoUploadConfig();
    public ImageUploadConfig imageConfig = new ImageUploadConfig();
    public AudioUploadConfig audioConfig = new AudioUploadConfig();
    public FileUploadConfig fileConfig = new FileUploadConfig();
    /**
     * Cached token shared by all uploads. It is replaced whenever a token request succeeds,
     * including the refresh after error code 10401. It is null until the first success, which
     * makes uploadAttachment fetch one.
     */
    public UploadTokenInfo tokenInfo;
    /**
     * Live uploads keyed by the uploader's hashCode, the same id each uploader listener passes
     * back. An entry lives from submitTask until finishTask, failTask or rejectTask removes it.
     * Every access in this class locks on the map itself.
     */
    public Map<Integer, UploadTask> uploadTasks = new LinkedHashMap<>();

    /**
     * Copy-on-write, so the handler can iterate while listeners are added or removed without a
     * ConcurrentModificationException.
     */
    public List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Must stay after listeners, because field initializers run in order and the handler keeps
     * this same list reference. It is bound to the main looper, so every listener callback runs on
     * the main thread.
     */
    public Handler handler = new UploadHandler(Looper.getMainLooper(), listeners);

    public static ImUploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private ImUploadManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final ImUploadManager INSTANCE = new ImUploadManager();

        public static ImUploadManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Asynchronous; the token arrives through callback. The callers in this class store it in
     * tokenInfo themselves.
     */
    public void requestUploadToken(int domainId, final Callback2<UploadTokenInfo> callback) {
        new TokenRequest(callback).execute(domainId);
    }

    /**
     * Reports an uploaded attachment to the server through UploadRequest. The uploader listeners
     * call it after the file transfer ends, with the attachment's uri already set.
     */
    public void requestFileUpload(int domainId, Attachment attachment, final Callback2<UploadResult> callback) {
        new UploadRequest(callback).execute(domainId, attachment);
    }

    /**
     * Null is ignored. A listener added twice is notified twice, since the list keeps duplicates.
     */
    public void addListener(UploadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Removes one occurrence; a listener that was never added leaves the list unchanged.
     */
    public void removeListener(UploadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Builds an image uploader whose listener drives the task with id imageUploader.hashCode(). It
     * returns null if construction or configuration throws, and the caller reports that as a
     * failure. The uploader is not started here; doRealUploadAttachment sets its domain, file and
     * credentials first.
     */
    private TTImageUploader createImageUploader(
            final int domainId,
            final int index, final Attachment attachment, final int total) {
        try {
            final TTImageUploader imageUploader = new TTImageUploader();
            imageUploader.setListener(new TTImageUploaderListener() {
                @Override
                public void onNotify(int status, long parameter, TTImageInfo info) {
                    // 3: finished, 4: failed, 1: progress
                    if (3 == status) {
                        Logger2.info(String.format("getImageUploader complete parameter=%s, index=%s, uri=%s",
                                String.valueOf(parameter), String.valueOf(index), info != null ? info.mImageUri : "null"));
                        // Posts onFinished but keeps the task, so the server call below can still
                        // find it. A null info yields empty strings.
                        completeTask(imageUploader.hashCode(),
                                info != null ? info.mImageUri : "", "", "");
                        // The attachment carries the uploaded uri into the server request, whose
                        // outcome then ends the task.
                        attachment.setUri(info != null ? info.mImageUri : "");
                        requestFileUpload(domainId, attachment, new Callback2<UploadResult>() {
                            @Override
                            public void onSuccess(UploadResult result) {
                                // Removes the task and posts onCompleted, the final success signal
                                // for this file.
                                finishTask(imageUploader.hashCode(), result);
                            }

                            @Override
                            public void onError(ApiError error) {
                                // The check and status messages are joined into one text. failTask
                                // sends it as a status event, not a failure.
                                failTask(imageUploader.hashCode(), String.format(
                                        "checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
                            }
                        });
                    } else if (4 == status) {
                        String errorLog = UploadEventManager.instance.popAllImageEvents().toString();
                        Logger2.info(String.format("getImageUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s",
                                String.valueOf(parameter), String.valueOf(index), info != null ? String.valueOf(info.mErrcode) : "null", errorLog));
                        // Removes the task and posts onFailure with the error code as message, or
                        // "null" when info is missing. The token refresh below does not retry this
                        // file.
                        rejectTask(imageUploader.hashCode(), info != null ? String.valueOf(info.mErrcode) : "null");
                        if (info != null && info.mErrcode == 10401) {
                            // request a new upload token for later uploads
                            requestUploadToken(domainId, new Callback2<UploadTokenInfo>() {
                                @Override
                                public void onSuccess(UploadTokenInfo result) {
                                    // The token is only stored; no upload is restarted from here.
                                    tokenInfo = result;
                                    Logger2.info("getImageUploader onNotify getToken success");
                                }

                                @Override
                                public void onError(ApiError error) {
                                    Logger2.error(String.format("getImageUploader onNotify getToken error=%s",
                                            JsonUtils2.json.toJson(error)));
                                }
                            });
                        }
                    } else if (1 == status) {
                        Logger2.info(String.format("getImageUploader progress=%s, index=%s",
                                info != null ? String.valueOf(info.mProgress) : "null", String.valueOf(index)));
                        // mProgress is truncated to int, and progress 0 is reported when info is
                        // missing.
                        setTaskProgress(imageUploader.hashCode(), info != null ? (int) info.mProgress : 0);
                    }
                }
            });

            imageUploader.setSliceReTryCount(imageConfig.getSliceReTryCount());
            imageUploader.setFileRetryCount(imageConfig.getFileRetryCount());
            imageUploader.setSocketNum(imageConfig.getSocketNum());
            imageUploader.setSliceTimeout(imageConfig.getSliceTimeout());
            imageUploader.setUploadCookie(imageConfig.getUploadCookie());
            imageUploader.setMaxFailTime(imageConfig.getMaxFailTime());
            imageUploader.setSliceSize(imageConfig.getSliceSize());
            imageUploader.setEnableHttps(imageConfig.isEnableHttps());
            imageUploader.setOpenBoe(imageConfig.getOpenBoe());
            return imageUploader;
        } catch (Throwable throwable) {
            Logger2.error("getImageUploader error", throwable);
        }
        return null;
    }

    /**
     * Same flow as createImageUploader but for video, with different status codes. Completion also
     * yields a video id and a cover uri, which go to both the task and the attachment.
     */
    private TTVideoUploader createVideoUploader(final int domainId,
                                                final int index, final Attachment attachment,
                                                final int total) {
        try {
            final TTVideoUploader videoUploader = new TTVideoUploader();
            videoUploader.setListener(new TTVideoUploaderListener() {
                @Override
                public void onNotify(int status, long parameter, TTVideoInfo info) {
                    // 0: finished, 2: failed, 1: progress
                    if (status == 0) {
                        Logger2.info(String.format("getVideoUploader complete parameter=%s, index=%s, uri=%s, coverUri=%s, coverUrl=%s, vid=%s",
                                String.valueOf(parameter), String.valueOf(index), info != null ? info.mTosKey : "null",
                                info != null ? info.mCoverUri : "null", info != null ? info.mCoverUrl : "null",
                                info != null ? info.mVideoId : "null"));
                        // For video, uri is mTosKey and vid and coverUri are filled; the image and
                        // audio paths pass empty strings for these two.
                        completeTask(videoUploader.hashCode(),
                                info != null ? info.mTosKey : "", info != null ? info.mVideoId : "", info != null ? info.mCoverUri : "");
                        attachment.setUri(info != null ? info.mTosKey : "");
                        attachment.setVid(info != null ? info.mVideoId : "");
                        attachment.setCoverUri(info != null ? info.mCoverUri : "");
                        requestFileUpload(domainId, attachment, new Callback2<UploadResult>() {

                            @Override
                            public void onSuccess(UploadResult result) {
                                finishTask(videoUploader.hashCode(), result);
                            }

                            @Override
                            public void onError(ApiError error) {
                                failTask(videoUploader.hashCode(), String.format(
                                        "checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
                            }
                        });
                    } else if (status == 2) {
                        // This path drains popAllEvents rather than the image events and logs the
                        // failure at error level.
                        String errorLog = UploadEventManager.instance.popAllEvents().toString();
                        Logger2.error(String.format("getVideoUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s",
                                String.valueOf(parameter), String.valueOf(index), info != null ? String.valueOf(info.mErrcode) : "null", errorLog));
                        // Same ending as the image path: the task is removed and onFailure is
                        // posted before any token refresh.
                        rejectTask(videoUploader.hashCode(), info != null ? String.valueOf(info.mErrcode) : "null");
                        if (info != null && info.mErrcode == 10401) {
                            // request a new upload token for later uploads
                            requestUploadToken(domainId, new Callback2<UploadTokenInfo>() {
                                @Override
                                public void onSuccess(UploadTokenInfo result) {
                                    tokenInfo = result;
                                    Logger2.info("getVideoUploader onNotify getToken success");
                                }

                                @Override
                                public void onError(ApiError error) {
                                    Logger2.error(String.format("getVideoUploader onNotify getToken error=%s",
                                            JsonUtils2.json.toJson(error)));
                                }
                            });
                        }
                    } else if (status == 1) {
                        Logger2.info(String.format("getVideoUploader progress parameter=%s, index=%s, progress=%s",
                                String.valueOf(parameter), String.valueOf(index), info != null ? String.valueOf(info.mProgress) : "0"));
                        // Progress is truncated to int, and 0 is used when info is missing.
                        setTaskProgress(videoUploader.hashCode(), info != null ? (int) info.mProgress : 0);
                    }
                }

                @Override
                public void onLog(int level, int errorCode, String info) {
                    Logger2.info(String.format("getVideoUploader onLog index=%s, what=%s, code=%s, info=%s",
                            String.valueOf(index), String.valueOf(level), String.valueOf(errorCode), info));
                }

                @Override
                public int videoUploadCheckNetState(int netClient, int maxSliceSize) {
                    // Returns 1 for every input and ignores both arguments.
                    return 1;
                }

                @Override
                public String getStringFromExtern(int keyType) {
                    // Returns null for every key type, so the uploader receives no external string
                    // values.
                    return null;
                }

                @Override
                public void onUploadVideoStage(int stage, long stageTimeStamp) {

                }

            });
            // Copies the videoConfig settings at creation, so later config changes don't reach
            // this uploader.
            videoUploader.setFileRetryCount(videoConfig.getFileRetryCount());
            videoUploader.setSliceReTryCount(videoConfig.getSliceReTryCount());
            videoUploader.setSliceSize(videoConfig.getSliceSize());
            videoUploader.setSocketNum(videoConfig.getSocketNum());
            videoUploader.setSliceTimeout(videoConfig.getSliceTimeout());
            videoUploader.setUploadCookie(videoConfig.getUploadCookie());
            videoUploader.setPoster(videoConfig.getPoster());
            videoUploader.setMaxFailTime(videoConfig.getMaxFailTime());
            videoUploader.setEnableQuic(videoConfig.isEnableQuic());
            videoUploader.setEnableExternNet(videoConfig.isEnableExternNet());
            videoUploader.setEnablePostMethod(videoConfig.isEnablePostMethod());
            videoUploader.setTcpOpenTimeOutMilliSec(videoConfig.getTcpOpenTimeOutMilliSec());
            videoUploader.setEnableFiletryHttps(videoConfig.isEnableFiletryHttps());
            videoUploader.setEnableHttps(videoConfig.isEnableHttps());
            videoUploader.setEnableExternDNS(videoConfig.isEnableExternDNS());
            videoUploader.setOpenBoe(videoConfig.getOpenBoe());
            return videoUploader;
        } catch (Throwable throwable) {
            Logger2.error("getVideoUploader error", throwable);
        }
        return null;
    }

    /**
     * Audio reuses TTImageUploader with the same status codes and flow as images, configured from
     * audioConfig. The task built for it in doRealUploadAttachment has type AUDIO.
     */
    private TTImageUploader createAudioUploader(
            final int domainId,
            final int index, final Attachment attachment, final int total) {
        try {
            final TTImageUploader audioUploader = new TTImageUploader();
            audioUploader.setListener(new TTImageUploaderListener() {
                @Override
                public void onNotify(int status, long parameter, TTImageInfo info) {
                    // 3: finished, 4: failed, 1: progress
                    if (3 == status) {
                        Logger2.info(String.format("getAudioUploader complete parameter=%s, index=%s, uri=%s",
                                String.valueOf(parameter), String.valueOf(index), info != null ? info.mImageUri : "null"));
                        completeTask(audioUploader.hashCode(),
                                info != null ? info.mImageUri : "", "", "");
                        // The uploaded audio's uri comes from mImageUri, the same field that
                        // images use.
                        attachment.setUri(info != null ? info.mImageUri : "");
                        requestFileUpload(domainId, attachment, new Callback2<UploadResult>() {
                            @Override
                            public void onSuccess(UploadResult result) {
                                finishTask(audioUploader.hashCode(), result);
                            }

                            @Override
                            public void onError(ApiError error) {
                                failTask(audioUploader.hashCode(), String.format(
                                        "checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
                            }
                        });
                    } else if (4 == status) {
                        String errorLog = UploadEventManager.instance.popAllImageEvents().toString();
                        Logger2.info(String.format("getAudioUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s",
                                String.valueOf(parameter), String.valueOf(index), info != null ? String.valueOf(info.mErrcode) : "null", errorLog));
                        rejectTask(audioUploader.hashCode(), info != null ? String.valueOf(info.mErrcode) : "null");
                        if (info != null && info.mErrcode == 10401) {
                            // request a new upload token for later uploads
                            requestUploadToken(domainId, new Callback2<UploadTokenInfo>() {
                                @Override
                                public void onSuccess(UploadTokenInfo result) {
                                    tokenInfo = result;
                                    Logger2.info("getAudioUploader onNotify getToken success");
                                }

                                @Override
                                public void onError(ApiError error) {
                                    Logger2.error(String.format("getAudioUploader onNotify getToken error=%s",
                                            JsonUtils2.json.toJson(error)));
                                }
                            });
                        }
                    } else if (1 == status) {
                        Logger2.info(String.format("getAudioUploader progress=%s, index=%s",
                                info != null ? String.valueOf(info.mProgress) : "null", String.valueOf(index)));
                        setTaskProgress(audioUploader.hashCode(), info != null ? (int) info.mProgress : 0);
                    }
                }
            });

            audioUploader.setSliceReTryCount(audioConfig.getSliceReTryCount());
            audioUploader.setFileRetryCount(audioConfig.getFileRetryCount());
            audioUploader.setSocketNum(audioConfig.getSocketNum());
            audioUploader.setSliceTimeout(audioConfig.getSliceTimeout());
            audioUploader.setUploadCookie(audioConfig.getUploadCookie());
            audioUploader.setMaxFailTime(audioConfig.getMaxFailTime());
            audioUploader.setSliceSize(audioConfig.getSliceSize());
            audioUploader.setEnableHttps(audioConfig.isEnableHttps());

            audioUploader.setOpenBoe(audioConfig.getOpenBoe());
            return audioUploader;
        } catch (Throwable throwable) {
            Logger2.error("getImageUploader error", throwable);
        }
        return null;
    }

    /**
     * Starts one upload per attachment in list order, each reported separately with its index and
     * the list size. A null message, empty uuid or empty list posts a single failure with
     * MediaType.OTHER and index -1. uuid "-1" is used when no uuid is known.
     */
    public void uploadAttachments(final int domainId, final ImMessage msg) {
        if (msg == null) {
            Logger2.error("uploadAttachments msg is null");
            sendFailureMessage("-1", MediaType.OTHER, -1, "uploadAttachments msg is null", -1);
            return;
        }
        final String uuid = msg.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            Logger2.error("uploadAttachments msg uuid is null or empty");
            sendFailureMessage("-1", MediaType.OTHER, -1, "uploadAttachments msg uuid is null or empty", -1);
            return;
        }
        List<Attachment> attachmentList = msg.getAttachments();
        if (attachmentList == null || attachmentList.isEmpty()) {
            Logger2.error("uploadAttachments attachmentList is null or empty");
            sendFailureMessage(msg.getUuid(), MediaType.OTHER, -1, "uploadAttachments attachmentList is null or empty", -1);
            return;
        }
        // total lets listeners detect the last item. For example, with 3 attachments, index 2
        // gives 2 + 1 >= 3, which is true.
        final int total = attachmentList.size();
        for (int index = 0; index < total; index++) {
            // Uploads are not awaited here; each result arrives later through the listeners.
            uploadAttachment(domainId, uuid, index, attachmentList.get(index), total);
        }
    }

    /**
     * Checks the attachment before any token work, so bad input fails without a network request.
     * Each failed check posts onFailure with MediaType.OTHER and stops only this attachment, not
     * its siblings.
     */
    private void uploadAttachment(final int domainId, final String uuid, final int index, final Attachment attachment, final int total) {
        if (TextUtils.isEmpty(uuid)) {
            Logger2.error("uploadAttachment uuid is null or empty");
            sendFailureMessage("-1", MediaType.OTHER, index, "uploadAttachment uuid is null or empty", total);
            return;
        }
        if (attachment == null) {
            Logger2.error("uploadAttachment attachment is null");
            sendFailureMessage(uuid, MediaType.OTHER, index, "uploadAttachment attachment is null", total);
            return;
        }
        Map<String, String> ext = attachment.getExt();
        if (ext == null || ext.isEmpty()) {
            Logger2.error("uploadAttachment attachment ext is null or empty");
            sendFailureMessage(uuid, MediaType.OTHER, index, "uploadAttachment attachment ext is null or empty", total);
            return;
        }
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            Logger2.error("uploadAttachment path is null or empty");
            sendFailureMessage(uuid, MediaType.OTHER, index, "uploadAttachment path is null or empty", total);
            return;
        }
        // The type is read from the ext map. file_ext_value_type_file is rejected here, and other
        // unknown values fail later in doRealUploadAttachment.
        final String fileType = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(fileType)) {
            Logger2.error("uploadAttachment fileType is null or empty ");
            sendFailureMessage(uuid, MediaType.OTHER, index, "uploadAttachment fileType is null or empty", total);
            return;
        }
        if ("file_ext_value_type_file".equalsIgnoreCase(fileType)) {
            Logger2.error("uploadAttachment fileType file_ext_value_type_file is not support yet");
            sendFailureMessage(uuid, MediaType.OTHER, index, "uploadAttachment fileType file_ext_value_type_file is not support yet", total);
            return;
        }

        UploadTokenInfo uploadTokenInfo = this.tokenInfo;
        // A token counts as usable only with at least one upload domain and a non-empty
        // authorization and user key. Otherwise a new token is fetched before uploading.
        if (uploadTokenInfo == null || uploadTokenInfo.getUploadDomains() == null || uploadTokenInfo.getUploadDomains().isEmpty()
                || TextUtils.isEmpty(uploadTokenInfo.getAuthorization()) || TextUtils.isEmpty(uploadTokenInfo.getUserKey())) {
            Logger2.error("uploadAttachment uploadTokenInfo need request");
            // Each attachment whose check fails sends its own token request. Whichever success is
            // handled last sets tokenInfo.
            requestUploadToken(domainId, new Callback2<UploadTokenInfo>() {
                @Override
                public void onSuccess(UploadTokenInfo result) {
                    tokenInfo = result;
                    Logger2.info("uploadAttachment getUploadToken success");
                    doRealUploadAttachment(domainId, uuid, index, attachment, total, tokenInfo);
                }

                @Override
                public void onError(ApiError error) {
                    String apiError = String.format("uploadFiles getUploadToken error=%s",
                            JsonUtils2.json.toJson(error));
                    Logger2.error(apiError);
                    // A token failure goes out as a status event (onStatus), not as onFailure.
                    sendStatusMessage(uuid, MediaType.OTHER, index, apiError, total);
                }
            });
        } else {
            doRealUploadAttachment(domainId, uuid, index, attachment, total, tokenInfo);
        }
    }

    /**
     * Validates again, then creates the uploader for the media type, registers its task and starts
     * it in the background. Any fileType other than image, video or audio is not uploaded and is
     * reported as a failure.
     */
    private void doRealUploadAttachment(final int domainId, final String uuid, final int index, final Attachment attachment,
                                        final int total, final UploadTokenInfo token) {
        // Repeats the caller's checks because this method also runs later, from the token
        // callback.
        if (TextUtils.isEmpty(uuid)) {
            Logger2.error("doRealUploadAttachment uuid is null or empty");
            sendFailureMessage("-1", MediaType.OTHER, index, "doRealUploadAttachment uuid is null or empty position=" + index, total);
            return;
        }
        if (attachment == null) {
            Logger2.error("doRealUploadAttachment attachment is null position=" + index);
            sendFailureMessage("-1", MediaType.OTHER, index, "doRealUploadAttachment attachment is null position=" + index, total);
            return;
        }
        Map<String, String> ext = attachment.getExt();
        if (ext == null || ext.isEmpty()) {
            Logger2.error("doRealUploadAttachment attachment ext is null or empty position=" + index);
            sendFailureMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment attachment ext is null or empty position=" + index, total);
            return;
        }
        final String localPath = attachment.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            Logger2.error("doRealUploadAttachment localPath is null or empty position=" + index);
            sendFailureMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment localPath is null or empty position=" + index, total);
            return;
        }
        final String fileType = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(fileType)) {
            Logger2.error("doRealUploadAttachment fileType is null or empty position=" + index);
            sendFailureMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment fileType is null or empty position=" + index, total);
            return;
        }
        if ("file_ext_value_type_file".equalsIgnoreCase(fileType)) {
            Logger2.error("doRealUploadAttachment fileType file_ext_value_type_file is not support yet position=" + index);
            sendFailureMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment fileType file_ext_value_type_file is not support yet position=" + index, total);
            return;
        }

        // Unlike the earlier failures, an invalid token here is reported with the media type
        // derived from fileType.
        if (token == null || token.getUploadDomains() == null || token.getUploadDomains().isEmpty()
                || TextUtils.isEmpty(token.getAuthorization()) || TextUtils.isEmpty(token.getUserKey())) {
            Logger2.error("doRealUploadAttachment uploadTokenInfo invalid position=" + index);
            sendFailureMessage(uuid, toMediaType(fileType), index, "doRealUploadAttachment uploadTokenInfo invalid position=" + index, total);
            return;
        }

        if ("file_ext_value_type_image".equalsIgnoreCase(fileType)) {

            final TTImageUploader imageUploader = createImageUploader(domainId, index, attachment, total);
            if (imageUploader == null) {
                Logger2.error("doRealUploadAttachment upload image failed to instance TTImageUploader position=" + index);
                sendFailureMessage(uuid, MediaType.IMG, index, "doRealUploadAttachment upload image failed to instance TTImageUploader position=" + index, total);
                return;
            }
            // The task id is the uploader's hashCode, the key its listener uses for every later
            // notification. submitTask registers it before starting, so no notification arrives
            // for an unknown id.
            UploadTask task = new UploadTask(imageUploader.hashCode(), MediaType.IMG, uuid, index, total);
            submitTask(new Runnable() {
                @Override
                public void run() {
                    Logger2.info("doRealUploadAttachment upload image localPath=" + localPath + " position=" + index);
                    // Checked again on the background thread. A failure here removes the
                    // just-registered task and posts onFailure.
                    if (TextUtils.isEmpty(token.getAuthorization()) || TextUtils.isEmpty(token.getUserKey())) {
                        Logger2.info("doRealUploadAttachment upload image uploadTokenInfo invalid position=" + index);
                        rejectTask(imageUploader.hashCode(), "doRealUploadAttachment upload image uploadTokenInfo invalid position=" + index);
                        return;
                    }
                    // Only the first upload domain is used; the check above found the list
                    // non-empty.
                    String domain = token.getUploadDomains().get(0);
                    imageUploader.setImageUploadDomain(domain);
                    imageUploader.setFilePath(1, new String[]{localPath});
                    imageUploader.setAuthorization(token.getAuthorization());
                    imageUploader.setUserKey(token.getUserKey());
                    imageUploader.start();
                }
            }, task);
        } else if ("file_ext_value_type_video".equalsIgnoreCase(fileType)) {
            final TTVideoUploader videoUploader = createVideoUploader(domainId, index, attachment, total);
            if (videoUploader == null) {
                Logger2.error("doRealUploadAttachment upload video failed to instance TTVideoUploader position=" + index);
                sendFailureMessage(uuid, MediaType.VIDEO, index, "doRealUploadAttachment upload video failed to instance TTVideoUploader position=" + index, total);
                return;
            }
            // Keyed the same way as images, by the uploader's hashCode, with type VIDEO.
            UploadTask task = new UploadTask(videoUploader.hashCode(), MediaType.VIDEO, uuid, index, total);
            submitTask(new Runnable() {
                @Override
                public void run() {
                    Logger2.info("doRealUploadAttachment upload video localPath=" + localPath + " position=" + index);
                    if (TextUtils.isEmpty(token.getAuthorization()) || TextUtils.isEmpty(token.getUserKey())) {
                        Logger2.info("doRealUploadAttachment upload video uploadTokenInfo invalid position=" + index);
                        rejectTask(videoUploader.hashCode(), "doRealUploadAttachment upload video uploadTokenInfo invalid position=" + index);
                        return;
                    }
                    String domain = token.getUploadDomains().get(0);
                    videoUploader.setVideoUploadDomain(domain);
                    // The video uploader takes a single path name rather than a count and path
                    // array.
                    videoUploader.setPathName(localPath);
                    videoUploader.setAuthorization(token.getAuthorization());
                    videoUploader.setUserKey(token.getUserKey());
                    videoUploader.start();
                }
            }, task);
        } else if ("file_ext_value_type_audio".equalsIgnoreCase(fileType)) {

            // Audio files go through a TTImageUploader configured from audioConfig.
            final TTImageUploader audioUploader = createAudioUploader(domainId, index, attachment, total);
            if (audioUploader == null) {
                Logger2.error("doRealUploadAttachment upload audio failed to instance TTImageUploader position=" + index);
                sendFailureMessage(uuid, MediaType.AUDIO, index, "doRealUploadAttachment upload audio failed to instance TTImageUploader position=" + index, total);
                return;
            }
            // Typed AUDIO even though the uploader is an image uploader, so listeners see the
            // right media type.
            UploadTask task = new UploadTask(audioUploader.hashCode(), MediaType.AUDIO, uuid, index, total);
            submitTask(new Runnable() {
                @Override
                public void run() {
                    Logger2.info("doRealUploadAttachment upload audio localPath=" + localPath + " position=" + index);
                    if (TextUtils.isEmpty(token.getAuthorization()) || TextUtils.isEmpty(token.getUserKey())) {
                        Logger2.info("doRealUploadAttachment upload audio uploadTokenInfo invalid position=" + index);
                        rejectTask(audioUploader.hashCode(), "doRealUploadAttachment upload audio uploadTokenInfo invalid position=" + index);
                        return;
                    }
                    String domain = token.getUploadDomains().get(0);
                    audioUploader.setImageUploadDomain(domain);
                    audioUploader.setFilePath(1, new String[]{localPath});
                    audioUploader.setAuthorization(token.getAuthorization());
                    audioUploader.setUserKey(token.getUserKey());
                    audioUploader.start();
                }
            }, task);
        } else {
            // Reached for any type value other than image, video, audio or file. No uploader is
            // created and no task is registered.
            Logger2.error("doRealUploadAttachment fileType is not supported position=" + index);
            sendFailureMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment fileType is not supported position=" + index, total);
        }

    }

    /**
     * Maps the case-insensitive type value to a MediaType. Any other value, including null, gives
     * OTHER.
     */
    private MediaType toMediaType(String fileType) {
        MediaType type;
        if ("file_ext_value_type_image".equalsIgnoreCase(fileType)) {
            type = MediaType.IMG;
        } else if ("file_ext_value_type_video".equalsIgnoreCase(fileType)) {
            type = MediaType.VIDEO;
        } else if ("file_ext_value_type_audio".equalsIgnoreCase(fileType)) {
            type = MediaType.AUDIO;
        } else {
            type = MediaType.OTHER;
        }
        return type;
    }

    /**
     * Second and final success step, after the server call returns. It posts MSG_BITE_COMPLETE,
     * which reaches listeners as onCompleted. The entry is removed from uploadTasks.
     */
    private void finishTask(int taskId, UploadResult result) {
        synchronized (uploadTasks) {
            UploadTask task = uploadTasks.get(taskId);
            // A missing id means the task already ended or was never registered, so nothing is
            // posted.
            if (task != null) {
                uploadTasks.remove(taskId);
                task.setResult(result);
                handler.sendMessage(handler.obtainMessage(UploadHandler.MSG_BITE_COMPLETE, task));
            }
        }
    }

    /**
     * The server report failed after the file was uploaded. This removes the task and posts a
     * status event (onStatus), not onFailure, carrying the task's uuid, type, position and total.
     */
    private void failTask(int taskId, String errorMsg) {
        synchronized (uploadTasks) {
            UploadTask task = uploadTasks.get(taskId);
            if (task != null) {
                uploadTasks.remove(taskId);
                sendStatusMessage(task.getUuid(), task.getMediaType(), task.getPosition(), errorMsg, task.getTotal());
            }
        }
    }

    /**
     * Listeners get this through onStatus. The event holds only the task's identifying fields, not
     * the task object.
     */
    private void sendStatusMessage(String uuid, MediaType mediaType, int index, String error, int total) {
        handler.sendMessage(handler.obtainMessage(UploadHandler.MSG_UPLOAD_STATUS,
                new UploadEvent(uuid, mediaType, index, error, total)));
    }

    /**
     * First success step, when the file transfer ends: it stores the uri, vid and cover uri on the
     * task and posts onFinished. The entry stays in uploadTasks for finishTask or failTask to
     * remove.
     */
    private void completeTask(int taskId, String uri, String vid, String coverUri) {
        synchronized (uploadTasks) {
            UploadTask task = uploadTasks.get(taskId);
            if (task != null) {
                task.setUri(uri);
                task.setVid(vid);
                task.setCoverUri(coverUri);
                handler.sendMessage(handler.obtainMessage(UploadHandler.MSG_UPLOAD_COMPLETE, task));
            }
        }
    }

    /**
     * Only the lookup is locked; the progress is set and posted outside the lock. The same task
     * object is posted for every update, so a listener reading it later may see a newer value.
     */
    private void setTaskProgress(int taskId, int progress) {
        UploadTask task;
        synchronized (uploadTasks) {
            task = uploadTasks.get(taskId);
        }
        if (task != null) {
            task.setProgress(progress);
            handler.sendMessage(handler.obtainMessage(UploadHandler.MSG_UPLOAD_PROGRESS, task));
        }
    }

    /**
     * Used for an uploader failure or an invalid token at start. It removes the task so later
     * notifications for it are ignored, then posts onFailure.
     */
    private void rejectTask(int taskId, String errorMsg) {
        synchronized (uploadTasks) {
            UploadTask task = uploadTasks.get(taskId);
            if (task != null) {
                uploadTasks.remove(taskId);
                sendFailureMessage(task.getUuid(), task.getMediaType(), task.getPosition(), errorMsg, task.getTotal());
            }
        }
    }

    /**
     * Also used directly for validation errors that never had a task. Those pass index -1 or the
     * attachment position, and uuid "-1" when none is known.
     */
    private void sendFailureMessage(String uuid, MediaType mediaType, int index, String error, int total) {
        handler.sendMessage(handler.obtainMessage(UploadHandler.MSG_UPLOAD_FAILURE,
                new UploadEvent(uuid, mediaType, index, error, total)));
    }

    /**
     * Registers the task before the background job runs, so the uploader's first notification can
     * find it. The result callback is null, so nothing is told when the runnable returns; outcomes
     * come only from the uploader listener.
     */
    private void submitTask(final Runnable runnable, UploadTask task) {
        synchronized (uploadTasks) {
            uploadTasks.put(task.getId(), task);
        }
        TaskExecutor.execute(new BackgroundTask() {

            @Override
            public Object doInBackground() {
                return runTask();
            }

            public Boolean runTask() {
                runnable.run();
                return Boolean.TRUE;
            }
        }, null);
    }

    /**
     * Runs on the looper it is given, the main looper here, and turns each message code into one
     * listener call.
     */
    public static class UploadHandler extends Handler {

        private static final int MSG_UPLOAD_PROGRESS = 1;
        private static final int MSG_UPLOAD_COMPLETE = 2;
        private static final int MSG_UPLOAD_FAILURE = 3;
        /**
         * Posted by finishTask after the server call succeeds, which is after MSG_UPLOAD_COMPLETE
         * for the same task.
         */
        private static final int MSG_BITE_COMPLETE = 4;
        private static final int MSG_UPLOAD_STATUS = 5;
        /**
         * The same list object as ImUploadManager.listeners, so listeners added after construction
         * are seen.
         */
        public List<UploadListener> listeners;

        public UploadHandler(Looper looper, List<UploadListener> listeners) {
            super(looper);
            this.listeners = listeners;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes without a case are dropped. obj is cast per code, so each code must be posted
            // with the matching type: UploadTask for 1, 2 and 4, and UploadEvent for 3 and 5.
            switch (msg.what) {
                case MSG_UPLOAD_COMPLETE: {
                    UploadTask task = (UploadTask) msg.obj;
                    if (task != null) {
                        notifyFinished(task);
                    }
                    break;
                }
                case MSG_BITE_COMPLETE: {
                    UploadTask task = (UploadTask) msg.obj;
                    if (task != null) {
                        notifyCompleted(task);
                    }
                    break;
                }
                case MSG_UPLOAD_PROGRESS: {
                    UploadTask task = (UploadTask) msg.obj;
                    if (task != null) {
                        notifyProgress(task);
                    }
                    break;
                }
                case MSG_UPLOAD_FAILURE: {
                    UploadEvent event = (UploadEvent) msg.obj;
                    if (event != null) {
                        notifyFailure(event);
                    }
                    break;
                }
                case MSG_UPLOAD_STATUS: {
                    UploadEvent event = (UploadEvent) msg.obj;
                    if (event != null) {
                        notifyStatus(event);
                    }
                    break;
                }
                default:
            }
        }

        private void notifyProgress(UploadTask task) {
            List<UploadListener> listeners = this.listeners;
            if (listeners == null) {
                return;
            }
            // Null entries are skipped. Iteration runs over a snapshot, so a listener removed
            // during the loop may still get this call.
            for (UploadListener listener : listeners) {
                if (listener != null) {
                    listener.onProgress(task);
                }
            }
        }

        private void notifyFinished(UploadTask task) {
            List<UploadListener> listeners = this.listeners;
            if (listeners == null) {
                return;
            }
            for (UploadListener listener : listeners) {
                if (listener != null) {
                    // The last flag comes from position and total. Position 2 of total 3 gives 3
                    // >= 3, which is true; position 0 of 3 gives false.
                    listener.onFinished(task, task.getPosition() + 1 >= task.getTotal());
                }
            }
        }

        private void notifyFailure(UploadEvent event) {
            List<UploadListener> listeners = this.listeners;
            if (listeners == null) {
                return;
            }
            for (UploadListener listener : listeners) {
                if (listener != null) {
                    // Here the last flag comes from the event itself rather than from position and
                    // total.
                    listener.onFailure(event, event.isLast());
                }
            }
        }

        private void notifyCompleted(UploadTask task) {
            List<UploadListener> listeners = this.listeners;
            if (listeners == null) {
                return;
            }
            for (UploadListener listener : listeners) {
                if (listener != null) {
                    // Same last rule as notifyFinished, applied to the server-confirmed result.
                    listener.onCompleted(task, task.getPosition() + 1 >= task.getTotal());
                }
            }
        }

        private void notifyStatus(UploadEvent event) {
            List<UploadListener> listeners = this.listeners;
            if (listeners == null) {
                return;
            }
            for (UploadListener listener : listeners) {
                if (listener != null) {
                    // Status events use the event's own last flag, as notifyFailure does.
                    listener.onStatus(event, event.isLast());
                }
            }
        }
    }
}
