/*
 * Adds video-only uploader settings to the inherited image settings. Every field is private and
 * has a getter but no setter in this class, so each value stays at its initialiser. That means
 * poster 0, a TCP open timeout of 5000 ms (five seconds), and every switch off.
 */
package gsdk.impl.im.DEFAULT;

/**
 * How the videos of messages are uploaded: the image uploader's settings, and the video
 * uploader's own.
 */
public class VideoUploadConfig extends ImageUploadConfig {
    private float poster = 0f;
    private int tcpOpenTimeOutMilliSec = 5000;
    private boolean enableExternDNS = false;
    private boolean enableExternNet = false;
    private boolean enableFiletryHttps = false;
    private boolean enablePostMethod = false;
    private boolean enableQuic = false;

    public float getPoster() {
        return poster;
    }

    public int getTcpOpenTimeOutMilliSec() {
        return tcpOpenTimeOutMilliSec;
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
