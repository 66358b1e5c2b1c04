// Stand-in for the pipo pay SDK's local settings (a type only here): kept in the app's preferences.
package com.bytedance.android.pipopay.impl.setttings;

import android.content.Context;

public class PipoLocalSettings {
    public final Context context;

    public PipoLocalSettings(Context context) {
        this.context = context;
    }
}
