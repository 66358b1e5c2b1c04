package gsdk.library.wrapper_applog;

import android.content.Context;

/**
 * The settings AppLogParams.init starts the library with; made by AppLogConfigBuilder.
 */
public class AppLogConfig {
    public final Context context;
    /** Only the main process registers the device; other processes use the ids it kept. */
    public final boolean isMainProcess;
    public final UrlConfig urlConfig;
    public final ApplogInfo info;
    public final AppLogEventReporter.GateChecker gateChecker;
    public final String appKey;
    /** Lets EventVerify send a copy of each event batch to its host. */
    public final boolean eventVerify;

    AppLogConfig(AppLogConfigBuilder builder) {
        this.context = builder.context;
        this.isMainProcess = builder.isMainProcess;
        this.urlConfig = builder.urlConfig;
        this.info = builder.info;
        this.gateChecker = builder.gateChecker;
        this.appKey = builder.appKey;
        this.eventVerify = builder.eventVerify;
    }
}
