package gsdk.library.wrapper_account;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttnet.TTNetInit;

/**
 * The passport layer's config: made from the SDK's on first use (the app, the network client and
 * the passport host of the server region, ChannelConstants.getHostToPassport).
 */
public class AppContext {
    private static volatile AccountConfig config;

    public static AccountConfig getConfig() {
        if (config == null) {
            synchronized (AppContext.class) {
                if (config == null) {
                    config = new AccountConfig(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),
                            TTNetInit.getClient(), ChannelConstants.getHostToPassport());
                }
            }
        }
        return config;
    }

    /** No test server here: the passport calls go over https. */
    public static ProjectMode getProjectMode() {
        return null;
    }
}
