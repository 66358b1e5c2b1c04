// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.TTVideoUploader): uploads one video file
// to the store at the upload domain, as TTImageUploader does with object type "video"; its store
// uri is the video's key and id. Reports go to the listener (onNotify 0 done, 2 failed).
package com.ss.ttuploader;

public class TTVideoUploader {
    private final TTImageUploader uploader = new TTImageUploader();
    private TTVideoUploaderListener listener;

    public TTVideoUploader() {
        uploader.setObjectType("video");
    }

    public void setListener(TTVideoUploaderListener listener) {
        this.listener = listener;
    }

    public void setVideoUploadDomain(String domain) {
        uploader.setImageUploadDomain(domain);
    }

    public void setPathName(String path) {
        uploader.setFilePath(1, new String[]{path});
    }

    public void setAuthorization(String authorization) {
        uploader.setAuthorization(authorization);
    }

    public void setUserKey(String userKey) {
        uploader.setUserKey(userKey);
    }

    public void setFileRetryCount(int count) {
        uploader.setFileRetryCount(count);
    }

    public void setSliceTimeout(int seconds) {
        uploader.setSliceTimeout(seconds);
    }

    public void setOpenBoe(boolean openBoe) {
        uploader.setOpenBoe(openBoe);
    }

    /** Tuning of a sliced upload and of the transport; taken and without effect here. */
    public void setSliceReTryCount(int count) {
    }

    public void setSliceSize(int size) {
    }

    public void setSocketNum(int count) {
    }

    public void setUploadCookie(String cookie) {
    }

    public void setPoster(float second) {
    }

    public void setMaxFailTime(int seconds) {
    }

    public void setEnableQuic(boolean enable) {
    }

    public void setEnableExternNet(boolean enable) {
    }

    public void setEnablePostMethod(boolean enable) {
    }

    public void setTcpOpenTimeOutMilliSec(int millis) {
    }

    public void setEnableFiletryHttps(boolean enable) {
    }

    public void setEnableHttps(boolean enable) {
    }

    public void setEnableExternDNS(boolean enable) {
    }

    public void start() {
        uploader.setListener((type, param, image) -> {
            if (listener == null || image == null) {
                return;
            }
            TTVideoInfo info = new TTVideoInfo();
            info.mErrcode = image.mErrcode;
            info.mProgress = image.mProgress;
            info.mTosKey = image.mImageUri;
            info.mVideoId = image.mImageUri;
            info.mCoverUri = "";
            listener.onNotify(type == 3 ? 0 : type == 4 ? 2 : 1, param, info);
        });
        uploader.start();
    }
}
