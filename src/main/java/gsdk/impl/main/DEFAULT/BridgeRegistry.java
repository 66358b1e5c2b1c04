/*
 * Registers the network-diagnosis, account and web-main bridge modules with the shared JS bridge
 * registry in one call, and logs at debug level once all three are in.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.ttgame.module.bridge.base.AccountBridgeModule;
import com.bytedance.ttgame.module.bridge.base.WebMainBridgeModule;
import com.bytedance.ttgame.module.netdiagnose.bridge.NetDiagnoseBridgeModule;

import gsdk.library.wrapper_jsbridge.JsBridgeModuleRegistry;
import timber.log.Timber;

public class BridgeRegistry {

    public static final String TAG = "WebBridgeRegistery";

    public static void register() {
        try {
            // Registration runs in order inside one try, so if any call throws, the modules after
            // it are skipped and only an info-level log records the exception.
            JsBridgeModuleRegistry.Companion.registerModule(new NetDiagnoseBridgeModule());
            JsBridgeModuleRegistry.Companion.registerModule(new AccountBridgeModule());
            JsBridgeModuleRegistry.Companion.registerModule(new WebMainBridgeModule());
            Timber.tag(TAG).d("registerBridge");
        } catch (Exception e) {
            Timber.tag(TAG).i("registerBridge error: " + e);
        }
    }
}
