package gsdk.library.wrapper_settings_manager;

import android.content.Context;

/**
 * The app context the settings managers share.
 */
public class AppContext {
    private static volatile Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
