/*
 * Picks the user-agreement and privacy-policy text for the current build. International flavors
 * get a plain string resource. Mainland builds on the "bsdk" channel get that resource with a
 * query string of app and SDK details appended. Every other build gets a channel-specific
 * resource.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

public class AgreementTextHelper {

    /**
     * The i18n check comes first, so the bsdk branch runs only for non-international builds.
     * Example: appId 123, app version 1.0 and SDK version 2.0 give base +
     * "?aid=123&channel_id=bsdk&app_version=1.0&sdk_version=2.0". channel_id is "bsdk" here
     * because getChannelOp() must equal "bsdk" to reach this branch.
     */
    public static String getUserAgreementText(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_user_pro);
        } else if (isBsdkChannel()) {
            StringBuffer url = new StringBuffer();
            SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
            String proUrl = context.getResources().getString(R.string.gsdk_account_default_user_pro);
            url.append(proUrl);
            // The version name is read from the SDK's app context, not from the context passed in,
            // which only supplies the base string.
            url.append("?aid=").append(sdkConfig.appId).append("&")
                    .append("channel_id=").append(sdkConfig.getChannelOp()).append("&")
                    .append("app_version=").append(AppInfoUtil.getAppVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext())).append("&")
                    .append("sdk_version=").append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
            return url.toString();
        } else {
            return context.getResources().getString(R.string.gsdk_channel_default_user_pro);
        }
    }

    public static String getPrivacyPolicyText(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_private_pro);
        } else if (isBsdkChannel()) {
            StringBuffer url = new StringBuffer();
            SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
            String proUrl = context.getResources().getString(R.string.gsdk_account_default_private_pro);
            url.append(proUrl);
            // Same query shape as the user agreement, except that channel_id comes from the
            // sdkConfig.channel field instead of getChannelOp().
            url.append("?aid=").append(sdkConfig.appId).append("&")
                    .append("channel_id=").append(sdkConfig.channel).append("&")
                    .append("app_version=").append(AppInfoUtil.getAppVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext())).append("&")
                    .append("sdk_version=").append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
            return url.toString();
        } else {
            return context.getResources().getString(R.string.gsdk_channel_default_private_pro);
        }
    }

    /**
     * Returns false for any non-mainland flavor without reading the config. Otherwise it compares
     * the channel op with "bsdk" case-sensitively, so a null channel op also gives false.
     */
    public static boolean isBsdkChannel() {
        if (FlavorUtilKt.isCnFlavor()) {
            return "bsdk".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        }
        return false;
    }
}
