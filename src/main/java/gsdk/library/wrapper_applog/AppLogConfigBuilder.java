/*
 * Collects the four required AppLog values through create, plus the optional gate checker, app key
 * and event-verify switch, then copies them all into an AppLogConfig. Optional values left unset
 * stay null, null and false: with no gate checker, AppLogEventReporter sends v3 events and
 * re-queues unsent batches, and with no app key the device header has no "appkey".
 */
package gsdk.library.wrapper_applog;

import android.content.Context;

/**
 * Builds the AppLogConfig for AppLogParams.init. The obfuscated name of this builder is al.
 */
public class AppLogConfigBuilder {
    final Context context;
    final boolean isMainProcess;
    final UrlConfig urlConfig;
    final ApplogInfo info;
    AppLogEventReporter.GateChecker gateChecker;
    String appKey;
    boolean eventVerify;

    protected AppLogConfigBuilder(Context context, boolean isMainProcess, UrlConfig urlConfig, ApplogInfo info) {
        this.context = context;
        this.isMainProcess = isMainProcess;
        this.urlConfig = urlConfig;
        this.info = info;
    }

    public static AppLogConfigBuilder create(Context context, boolean isMainProcess, UrlConfig urlConfig,
                                             ApplogInfo info) {
        return new AppLogConfigBuilder(context, isMainProcess, urlConfig, info);
    }

    public AppLogConfigBuilder gateChecker(AppLogEventReporter.GateChecker gateChecker) {
        this.gateChecker = gateChecker;
        return this;
    }

    public AppLogConfigBuilder appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public AppLogConfigBuilder setEventVerify(boolean eventVerify) {
        this.eventVerify = eventVerify;
        return this;
    }

    /**
     * Each call makes a new config from the builder's current values, so later setter calls do not
     * change configs already built.
     */
    public AppLogConfig build() {
        return new AppLogConfig(this);
    }
}
