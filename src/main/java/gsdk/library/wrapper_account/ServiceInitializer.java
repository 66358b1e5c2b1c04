package gsdk.library.wrapper_account;

import android.content.Context;

/** Starts a service and registers it in ServiceRegistry. */
public interface ServiceInitializer<T> {
    void init(Context context);
}
