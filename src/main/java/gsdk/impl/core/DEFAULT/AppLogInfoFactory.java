package gsdk.impl.core.DEFAULT;

import gsdk.library.wrapper_applog.UrlConfig;

/**
 * Another name of AppLogDefaults.ConfigProvider: the app log server's URLs.
 */
public class AppLogInfoFactory {
    public static UrlConfig create() {
        return AppLogDefaults.ConfigProvider.provide();
    }
}
