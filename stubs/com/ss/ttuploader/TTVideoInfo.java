// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.TTVideoInfo): what a video upload reports.
package com.ss.ttuploader;

public class TTVideoInfo {
    public long mProgress;
    public String mTosKey;
    public String mCoverUri;
    public String mCoverUrl;
    public String mVideoId;
    public int mErrcode;
}
