/*
 * Holds fixed upload settings that are read through getters only. No setter exists, so each
 * instance carries the same defaults.
 */
package gsdk.impl.im.DEFAULT;

/**
 * How the images (and voices, videos) of messages are uploaded: the uploader's retries, slices and timeouts.
 */
public class ImageUploadConfig {
    /**
     * Retries for each slice, separate from fileRetryCount, which counts retries of a whole file.
     */
    private int sliceReTryCount = 2;
    private int fileRetryCount = 1;
    private int socketNum = 1;
    private int sliceTimeout = 40;
    private String uploadCookie = null;
    private int maxFailTime = 30;
    /**
     * This evaluates to 524288. Split by this size, a file of 1,200,000 bytes gives two full
     * slices and one partial slice.
     */
    private int sliceSize = 512 * 1024;
    private boolean openBoe = false;
    private boolean enableHttps = true;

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

    public boolean isEnableHttps() {
        return enableHttps;
    }
}
