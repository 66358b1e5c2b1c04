/*
 * Holds the APM's settings as public mutable fields, filled through a Builder. The Builder writes
 * into one ApmConfig and build() hands back that same object, so setters called after build still
 * change it, and a second build returns the same instance. ApmReporter.report reads enabled,
 * appId, deviceId, version, channel, headerInfo and paramsProvider from the config held by
 * BaseBridgeMethod.
 */
package gsdk.library.wrapper_apm;

import gsdk.impl.core.DEFAULT.UnreadManager;
import gsdk.library.wrapper_applog.m;

import org.json.JSONObject;

import java.util.List;

/**
 * Settings of the app performance monitor (APM): who the app and device are, which detectors run,
 * the header and common params sent with every report, and the monitor server URLs.
 */
public class ApmConfig {
    /**
     * Stored as given; not read by the reporter code shown here.
     */
    public m.k sessionListener;
    public UnreadManager unreadManager;
    public int appId;
    public String deviceId;
    public String version;
    public boolean blockDetect;
    public boolean seriousBlockDetect;
    public boolean batteryDetect;
    /**
     * No unit conversion happens here; the value is kept exactly as passed to setTimeoutMs.
     */
    public long timeoutMs;
    /**
     * Defaults to false, so a config built without setEnabled(true) makes ApmReporter.report drop
     * every report.
     */
    public boolean enabled;
    /**
     * Added to each report under "header" only when non-null.
     */
    public JSONObject headerInfo;
    /**
     * When null, reports carry no uid, session_key or common_params.
     */
    public ApmParams paramsProvider;
    public List<String> settingUrls;
    public List<String> reportUrls;
    public List<String> exceptionUrls;
    public String channel;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ApmConfig config = new ApmConfig();

        public Builder setSessionListener(m.k listener) {
            config.sessionListener = listener;
            return this;
        }

        public Builder setUnreadManager(UnreadManager unreadManager) {
            config.unreadManager = unreadManager;
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setVersion(String version) {
            config.version = version;
            return this;
        }

        public Builder setBlockDetect(boolean on) {
            config.blockDetect = on;
            return this;
        }

        public Builder setSeriousBlockDetect(boolean on) {
            config.seriousBlockDetect = on;
            return this;
        }

        public Builder setBatteryDetect(boolean on) {
            config.batteryDetect = on;
            return this;
        }

        public Builder setTimeoutMs(long timeoutMs) {
            config.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder setHeaderInfo(JSONObject headerInfo) {
            config.headerInfo = headerInfo;
            return this;
        }

        public Builder setParamsProvider(ApmParams provider) {
            config.paramsProvider = provider;
            return this;
        }

        public Builder setSettingUrls(List<String> urls) {
            config.settingUrls = urls;
            return this;
        }

        public Builder setReportUrls(List<String> urls) {
            config.reportUrls = urls;
            return this;
        }

        public Builder setExceptionUrls(List<String> urls) {
            config.exceptionUrls = urls;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy.
         */
        public ApmConfig build() {
            return config;
        }
    }
}
