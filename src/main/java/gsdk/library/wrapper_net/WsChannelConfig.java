/*
 * Holds one channel's connection settings as mutable public fields, normally filled through
 * Builder. WsChannelProxy reads them when it opens the socket: the ids go into the URL query and
 * the headers into the handshake request.
 */
package gsdk.library.wrapper_net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a long-connection channel connects with: its id, the client's ids, the server URLs (tried
 * in order) and the handshake headers.
 */
public class WsChannelConfig {
    public int channelId;
    public String deviceId;
    public String installId;
    public int productId;
    public int appId;
    public String sid;
    public int versionCode;
    /**
     * Never null from the builder, since setUrls ignores null and keeps this empty list. The proxy
     * reads urls.get(0) on connect, so at least one URL is needed.
     */
    public List<String> urls = new ArrayList<>();
    /**
     * Entries with null or empty values are skipped by the proxy when it builds the handshake.
     */
    public Map<String, String> headers = new HashMap<>();

    public static class Builder {
        /**
         * Each Builder wraps one config, and build returns that same object, so setters called
         * after build still change it.
         */
        private final WsChannelConfig config = new WsChannelConfig();

        public static Builder create(int channelId) {
            Builder builder = new Builder();
            builder.config.channelId = channelId;
            return builder;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setInstallId(String installId) {
            config.installId = installId;
            return this;
        }

        public Builder setProductId(int productId) {
            config.productId = productId;
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setSid(String sid) {
            config.sid = sid;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            config.versionCode = versionCode;
            return this;
        }

        public Builder setUrls(List<String> urls) {
            if (urls != null) {
                // Copied, so later changes to the caller's list do not reach the config; null
                // keeps the current list.
                config.urls = new ArrayList<>(urls);
            }
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            if (headers != null) {
                // Same copy-on-set as urls; a null map keeps the current headers.
                config.headers = new HashMap<>(headers);
            }
            return this;
        }

        public WsChannelConfig build() {
            return config;
        }
    }
}
