/*
 * Holds the verification's app, device and region settings. They are filled through
 * TuringConfigBuilder and read through getters. Brand, model and OS version are read from
 * android.os.Build on each call rather than stored. challengeCode is the only field changed after
 * build, through setChallengeCode, and it starts at -1.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Build;

/** The risk verification's settings: the app, the device, the server region and the challenge to pose. */
public class SdkConfig2 {
    public static final String SDK_VERSION = "3.0.0";
    /**
     * Each region carries a short code that getName returns; for example, REGION_USA_EAST gives
     * "va".
     */
    public enum RegionType {
        REGION_CHINA("cn"), REGION_SINGAPOER("sg"), REGION_USA_EAST("va");

        private final String name;

        RegionType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private String appId;
    private String appName;
    private String appVersion;
    private String language;
    private String channel;
    private String deviceId;
    private String installId;
    private RegionType regionType;
    private Context context;
    private int challengeCode = -1;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the same value as getLanguage; no separate locale is stored.
     */
    public String getLocale() {
        return language;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInstallId() {
        return installId;
    }

    /** The verification knows no game user. */
    public String getUserId() {
        return null;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The OS name is the fixed string "android", while the version comes from
     * Build.VERSION.RELEASE.
     */
    public String getOsName() {
        return "android";
    }

    public Context getContext() {
        return context;
    }

    /** The verification's events go to the page (none to an app event log). */
    public EventClient getEventClient() {
        return null;
    }

    public RegionType getRegionType() {
        return regionType;
    }

    public int getChallengeCode() {
        return challengeCode;
    }

    public void setChallengeCode(int challengeCode) {
        this.challengeCode = challengeCode;
    }

    public static class TuringConfigBuilder {
        /**
         * The builder fills one config object and build returns that same object, so builder calls
         * made after build still change the config already handed out.
         */
        private final SdkConfig2 config = new SdkConfig2();

        public TuringConfigBuilder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TuringConfigBuilder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TuringConfigBuilder appVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public TuringConfigBuilder language(String language) {
            config.language = language;
            return this;
        }

        public TuringConfigBuilder channel(String channel) {
            config.channel = channel;
            return this;
        }

        public TuringConfigBuilder deviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public TuringConfigBuilder installId(String installId) {
            config.installId = installId;
            return this;
        }

        public TuringConfigBuilder regionType(RegionType regionType) {
            config.regionType = regionType;
            return this;
        }

        /**
         * The context is stored as passed, and any field whose builder method was never called
         * stays null.
         */
        public SdkConfig2 build(Context context) {
            config.context = context;
            return config;
        }
    }
}
