/*
 * Re-applies the saved app language after every configuration change, so a system locale change
 * does not replace the language chosen in the app; low-memory events are ignored.
 */
package gsdk.impl.main.DEFAULT;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Re-applies the saved language whenever the configuration changes.
 */
public class ConfigChangeCallbacks implements ComponentCallbacks {

    public Context context;
    public ConfigChangeCallbacks(Context context){
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the context given at construction; LanguageUtil.applyLanguage passes the
        // Application here.
        LanguageUtil.applySavedLanguage(context);
    }

    @Override
    public void onLowMemory() {

    }
}
