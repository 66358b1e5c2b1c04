package gsdk.library.wrapper_push;

import android.content.Context;

/** A settings type made for the app's context (its constructor takes the Context). */
public class SettingsProvider {
    public static <T> T obtain(Context context, Class<T> type) {
        try {
            return type.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no settings of " + type, e);
        }
    }
}
