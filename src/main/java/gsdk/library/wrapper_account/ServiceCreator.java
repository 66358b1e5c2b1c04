/*
 * A factory that builds a service of type T from a Context.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

public interface ServiceCreator<T> {
    T createService(Context context);
}
