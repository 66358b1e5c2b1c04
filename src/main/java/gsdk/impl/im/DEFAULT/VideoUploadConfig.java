package gsdk.impl.im.DEFAULT;

/**
 * How the videos of messages are uploaded: the uploader's retries, slices and timeouts.
 */
public class VideoUploadConfig {
    private int sliceReTryCount = 2;
    private int fileRetryCount = 1;
    private int socketNum = 1;
    private int sliceTimeout = 40;
    private String uploadCookie = null;
    private int maxFailTime = 30;
    private int sliceSize = 512 * 1024;
    private boolean openBoe = false;
    private float poster = 0f;
    private int tcpOpenTimeOutMilliSec = 5000;
    private boolean enableHttps = true;
    private boolean enableExternDNS = false;
    private boolean enableExternNet = false;
    private boolean enableFiletryHttps = false;
    private boolean enablePostMethod = false;
    private boolean enableQuic = false;

    public int getSliceReTryCount() {
        return sliceReTryCount;
    }

    public int getFileRetryCount() {
        return fileRetryCount;
    }

    public int getSocketNum() {
        return socketNum;
    }

    public int getSliceTimeout() {
        return sliceTimeout;
    }

    public String getUploadCookie() {
        return uploadCookie;
    }

    public int getMaxFailTime() {
        return maxFailTime;
    }

    public int getSliceSize() {
        return sliceSize;
    }

    public boolean getOpenBoe() {
        return openBoe;
    }

    public float getPoster() {
        return poster;
    }

    public int getTcpOpenTimeOutMilliSec() {
        return tcpOpenTimeOutMilliSec;
    }

    public boolean isEnableHttps() {
        return enableHttps;
    }

    public boolean isEnableExternDNS() {
        return enableExternDNS;
    }

    public boolean isEnableExternNet() {
        return enableExternNet;
    }

    public boolean isEnableFiletryHttps() {
        return enableFiletryHttps;
    }

    public boolean isEnablePostMethod() {
        return enablePostMethod;
    }

    public boolean isEnableQuic() {
        return enableQuic;
    }
}
