/*
 * Holds the Context it was given and adds no behavior to the empty SecondaryService.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

public class SecondaryServiceImpl implements SecondaryService {
    public final Context context;

    public SecondaryServiceImpl(Context context) {
        this.context = context;
    }
}
