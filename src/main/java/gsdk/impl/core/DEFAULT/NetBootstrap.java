package gsdk.impl.core.DEFAULT;

import android.content.Context;

import com.bytedance.ttnet.TTNetInit;

/**
 * Brings up the network stack (TTNet) before the SDK's first request.
 */
public enum NetBootstrap {
    Instance;

    public void init(Context context) {
        TTNetInit.init();
    }
}
