package gsdk.library.wrapper_apm;

import android.content.Context;

/**
 * The application context the APM was started with; null before BaseBridgeMethod.init.
 */
public class ApmContext {
    private static volatile Context context;

    static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
