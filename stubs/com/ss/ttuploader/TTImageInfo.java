// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.TTImageInfo): what an image uploader
// reports about one file: progress in percent, the store key and uri once stored, the error code
// when it failed.
package com.ss.ttuploader;

public class TTImageInfo {
    public long mProgress;
    public String mImageToskey;
    public String mImageUri;
    public int mErrcode;
    public int mFileIndex;

    @Override
    public String toString() {
        return "TTImageInfo{fileIndex=" + mFileIndex + ", progress=" + mProgress + ", toskey=" + mImageToskey
                + ", uri=" + mImageUri + ", errcode=" + mErrcode + "}";
    }
}
