/*
 * Holds the app id, version, device id and access key that JsbAuthManager reads when building its
 * auth request, plus an enabled flag and package type; instances come only from
 * ConfigBuilder.build, since the constructor is private.
 */
package gsdk.library.wrapper_jsbridge;

//Bridge 懒加载配置
public class LazyConfig2 {

    public ConfigData data;

    /**
     * Only build calls this, with a new ConfigData, so data is never null in the getters.
     */
    private LazyConfig2(ConfigData configData) {
        this.data = configData;
    }

    /**
     * Shared holder of the values; its fields are public and can still be changed after build.
     */
    public static class ConfigData {
        public int appId;
        public String appVersion;
        public String deviceId;
        public String accessKey;
        public boolean enabled;
        public String packageType;

        /**
         * Private, so only code inside LazyConfig2, here the builder, creates it.
         */
        private ConfigData() {
        }
    }

    public int getAppId() {
        return data.appId;
    }

    public String getAppVersion() {
        return data.appVersion;
    }

    public String getDeviceId() {
        return data.deviceId;
    }

    public String getAccessKey() {
        return data.accessKey;
    }

    public boolean isEnabled() {
        return data.enabled;
    }

    public String getPackageType() {
        return data.packageType;
    }

    /**
     * Unset fields keep Java defaults: appId 0, enabled false, strings null.
     */
    public static class ConfigBuilder {
        public int appId;
        public String appVersion;
        public String deviceId;
        public String accessKey;
        public boolean enabled;
        public String packageType;

        public LazyConfig2.ConfigBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public LazyConfig2.ConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public LazyConfig2.ConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public LazyConfig2.ConfigBuilder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public LazyConfig2.ConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LazyConfig2.ConfigBuilder setPackageType(String packageType) {
            this.packageType = packageType;
            return this;
        }

        /**
         * Copies every builder field into a fresh ConfigData, so later setter calls on the builder
         * don't change configs already built.
         */
        public LazyConfig2 build() {
            ConfigData data = new ConfigData();
            data.appId = this.appId;
            data.appVersion = this.appVersion;
            data.deviceId = this.deviceId;
            data.accessKey = this.accessKey;
            data.enabled = this.enabled;
            data.packageType = this.packageType;

            return new LazyConfig2(data);
        }
    }

}
