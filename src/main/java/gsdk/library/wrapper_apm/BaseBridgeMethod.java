package gsdk.library.wrapper_apm;

import android.content.Context;

/**
 * Entry of the APM: init with the app context, then start it with a config. Reports made before
 * a config is set are dropped.
 */
public class BaseBridgeMethod {
    private static final BaseBridgeMethod INSTANCE = new BaseBridgeMethod();

    private volatile ApmConfig config;

    public static BaseBridgeMethod getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ApmContext.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void setConfig(ApmConfig config) {
        this.config = config;
    }

    ApmConfig getConfig() {
        return config;
    }
}
