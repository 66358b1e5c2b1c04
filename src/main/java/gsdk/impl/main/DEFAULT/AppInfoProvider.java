/*
 * Supplies app and channel details to the applog wrapper from the Android context and the SDK
 * configuration. Version values come from the installed package through AppInfoUtil, and app id
 * and channel come from SdkConfig. The session, token, key, proxy, region and extra-info getters
 * return fixed empty values.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.bytedance.ttgame.sdk.module.utils.NumberUtils;

import gsdk.library.wrapper_pangolinsdk.PangolinSdkHelper;

/**
 * applog sdk info provider implementation
 *
 */

public class AppInfoProvider implements gsdk.library.wrapper_applog.ApplogInfo {
    public final Context context;
    public SdkConfig sdkConfig;

    public AppInfoProvider(Context context, SdkConfig sdkConfig) {
        this.context = context;
        this.sdkConfig = sdkConfig;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppName() {
        return AppInfoUtil.getAppName(context);
    }

    @Override
    public String getConfigAppName() {
        return sdkConfig.appName;
    }

    @Override
    public int getAppId() {
        // sdkConfig.appId is converted to an int, with 1807 passed as the default value.
        return NumberUtils.getInteger(sdkConfig.appId, 1807);
    }

    @Override
    public String getAppVersionName() {
        return AppInfoUtil.getAppVersionName(context);
    }

    @Override
    public String getChannel() {
        // The channel is resolved in order: the Pangolin SDK channel, then sdkConfig.channel_data,
        // then sdkConfig.channel. For example, with the first two empty and channel null, the
        // result is "GooglePlay".
        String channel = PangolinSdkHelper.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }

        return StringUtil.isNullOrEmpty(sdkConfig.channel) ? "GooglePlay" : sdkConfig.channel;
    }

    @Override
    public String getChannelOrNull() {
        String channel = PangolinSdkHelper.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }

        // Uses the same order as getChannel, but the last fallback is null instead of
        // "GooglePlay", so callers can tell that no channel was configured.
        return StringUtil.isNullOrEmpty(sdkConfig.channel) ? null : sdkConfig.channel;
    }

    @Override
    public int getAppVersionCode() {
        return AppInfoUtil.getAppVersionCode(context);
    }

    @Override
    public int getUpdateVersionCode() {
        // A value of 0 means no update version code is configured, so the installed app's version
        // code is used instead.
        if(sdkConfig.updateVersionCode == 0){
            return AppInfoUtil.getAppVersionCode(context);
        }
        return sdkConfig.updateVersionCode;
    }

    @Override
    public int getVersionCode() {
        return AppInfoUtil.getAppVersionCode(context);
    }

    @Override
    public String getVersionName() {
        return AppInfoUtil.getAppVersionName(context);
    }

    /**
     * This and the remaining getters return fixed values: null, 0 or an empty string.
     */
    @Override
    public String getSessionToken() {
        return null;
    }

    @Override
    public long getStartTimeOffset() {
        return 0;
    }

    @Override
    public String getDeviceToken() {
        return null;
    }

    @Override
    public String getSecureKey() {
        return null;
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public String getRegion() {
        return null;
    }

    @Override
    public String getExtraInfo() {
        return "";
    }
}
