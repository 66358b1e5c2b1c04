/*
 * Plain mutable holder for app identity values: a numeric aid, version, minor version, channel,
 * app name and an i18n flag, each with a getter and a setter, plus a readable toString.
 */
package gsdk.library.tt_sdk_pay_impl;

public class AppInfo {
    public int aid;//设置aid
    public String version;//设置版本
    public String minorVersion;
    public String channel;//设置渠道
    public String appName;//设置游戏名
    public boolean i18n;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isI18n() {
        return i18n;
    }

    public void setI18n(boolean i18n) {
        this.i18n = i18n;
    }

    /**
     * Strings are quoted except minorVersion, the boolean is also wrapped in quotes, and a null
     * field prints as null. For example, aid 1 and version "2.0" give AppInfo{aid=1,
     * version='2.0', ...}.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "aid=" + aid +
                ", version='" + version + '\'' +
                ", minorVersion=" + minorVersion +
                ", channel='" + channel + '\'' +
                ", appName='" + appName + '\'' +
                ", isI18n='" + i18n + '\'' +
                '}';
    }
}
