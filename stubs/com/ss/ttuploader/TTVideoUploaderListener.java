// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.TTVideoUploaderListener): the reports of a
// video upload (onNotify 0 done, 2 failed, 1 progress) and what the uploader asks of its caller.
package com.ss.ttuploader;

public interface TTVideoUploaderListener {
    void onNotify(int notifyType, long param, TTVideoInfo info);

    void onLog(int what, int code, String info);

    int videoUploadCheckNetState(int netClient, int maxSliceSize);

    String getStringFromExtern(int keyType);

    void onUploadVideoStage(int stage, long stageTimeStamp);
}
