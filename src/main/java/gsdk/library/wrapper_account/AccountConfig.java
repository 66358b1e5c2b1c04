package gsdk.library.wrapper_account;

import android.content.Context;

/** The passport layer's settings: the app, the network client and the passport host. */
public class AccountConfig {
    private final Context applicationContext;
    private final Object network;
    private final String host;

    public AccountConfig(Context applicationContext, Object network, String host) {
        this.applicationContext = applicationContext;
        this.network = network;
        this.host = host;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Object getNetwork() {
        return network;
    }

    public String host() {
        return host;
    }
}
