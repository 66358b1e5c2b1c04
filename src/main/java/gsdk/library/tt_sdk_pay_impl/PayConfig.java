package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

/** What the token services are built from. */
public class PayConfig {
    public final Context context;

    public PayConfig(Context context) {
        this.context = context;
    }
}
