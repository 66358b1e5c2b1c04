// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.TTImageUploaderListener): the uploader's
// reports. notifyType: 0 all files done, 1 progress of a file, 2 upload ended with failures,
// 3 one file stored, 4 one file failed; param is the file index.
package com.ss.ttuploader;

public interface TTImageUploaderListener {
    void onNotify(int notifyType, long param, TTImageInfo info);
}
