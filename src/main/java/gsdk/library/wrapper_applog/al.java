/*
 * Subclass of AppLogConfigBuilder whose short-named methods call the builder's own setters and
 * return this. Calls can be chained from the static a factory and ended with a(), which returns
 * build()'s config.
 */
package gsdk.library.wrapper_applog;

import android.content.Context;

/**
 * Obfuscated name of AppLogConfigBuilder; every member passes through to it.
 */
public class al extends AppLogConfigBuilder {

    /**
     * Private, so instances come only from the static factory.
     */
    private al(Context context, boolean isMainProcess, UrlConfig urlConfig, ApplogInfo info) {
        super(context, isMainProcess, urlConfig, info);
    }

    public static al a(Context context, boolean isMainProcess, UrlConfig urlConfig, ApplogInfo info) {
        return new al(context, isMainProcess, urlConfig, info);
    }

    /**
     * The a overloads are told apart by argument type: m.j, String, or none.
     */
    public al a(m.j gateChecker) {
        gateChecker(gateChecker);
        return this;
    }

    public al a(String appKey) {
        appKey(appKey);
        return this;
    }

    public al e(boolean eventVerify) {
        setEventVerify(eventVerify);
        return this;
    }

    public AppLogConfig a() {
        return build();
    }
}
