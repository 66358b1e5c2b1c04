package gsdk.impl.core.DEFAULT;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

import gsdk.impl.main.DEFAULT.AppInfoProvider;

/**
 * The app log info provider (wrapper_applog.ApplogInfo) that CoreModuleIniter hands to the app log
 * library: the same as gsdk.impl.main.DEFAULT.AppInfoProvider, under the name this package uses.
 */
public class AgeConfirmDialog extends AppInfoProvider {
    public AgeConfirmDialog(Context context, SdkConfig sdkConfig) {
        super(context, sdkConfig);
    }
}
