package gsdk.impl.core.DEFAULT;

import gsdk.library.wrapper_applog.UrlConfig;

/**
 * Default app log server. The host is a placeholder; the network layer routes requests to the
 * address set in the system property gsdk.server.url.
 */
public class AppLogDefaults {
    public static final String APPLOG_HOST = "https://applog.example";

    public static class ConfigProvider {
        public static UrlConfig provide() {
            return new UrlConfig(APPLOG_HOST + UrlConfig.REGISTER_PATH,
                    new String[]{APPLOG_HOST + UrlConfig.APP_LOG_PATH});
        }
    }
}
