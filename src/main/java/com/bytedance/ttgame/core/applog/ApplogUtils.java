/*
 * Builds the common header bundle attached to app-log events and pushes it to AppLogEventReporter.
 * init stores the context and config in static fields that getCommonBundle reads later;
 * getCommonBundle gathers ids from two optional services looked up by reflection (falling back to
 * IGameSdkConfigService), plus package, version, environment and the cached emulator and location
 * fields. Each update method changes that cached state, rebuilds a bundle, sends it to
 * updateHeaders and keeps it in customHeaders for getCustomHeaders. init must run before any
 * bundle is built, since getCommonBundle calls context.getPackageName().
 */
package com.bytedance.ttgame.core.applog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

import gsdk.library.wrapper_applog.AppLogEventReporter;

import java.lang.reflect.Method;

import timber.log.Timber;

public class ApplogUtils {

    public static final String APPSFLYER_ID = "appsflyer_id";
    public static final String COUNTRY = "country";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String IS_EMULATOR = "is_emulator";
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_BOE = "boe";
    public static final String ENVIRONMENT_ONLINE = "online";

    public static Context context;
    public static SdkConfig sdkConfig;
    public static Bundle customHeaders = new Bundle();
    /**
     * "-1" is the unknown state; only "0" or "1" are ever copied into headers.
     */
    public static String mIsEmulator = "-1";
    public static String mEmulatorType = "";
    public static String mCountry = "";
    public static String mProvince = "";
    public static String mCity = "";

    public static Class adjustServiceClass;
    public static Class appsFlyerServiceClass;

    public static Method getAdidMethod;
    public static Method getAppsFlyerUIDMethod;

    static {
        // Any missing class or method lands in the catch and leaves the later fields null. If the
        // first interface is missing, the second is never looked up, so both getters return null.
        try {
            adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
            getAdidMethod = adjustServiceClass.getDeclaredMethod("getAdid");

            appsFlyerServiceClass = Class.forName("com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService");
            getAppsFlyerUIDMethod = appsFlyerServiceClass.getDeclaredMethod("getAppsFlyerUID", Context.class);
        } catch (Exception e) {
            Timber.tag("gsdk_appslog").e("IAdjustService or IAppsFlyerService do not found");
        }
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        ApplogUtils.context = context;
        ApplogUtils.sdkConfig = sdkConfig;
    }

    /**
     * Returns null when the method was not found or the invocation throws; getCommonBundle treats
     * that like an empty id and falls back to the config service.
     */
    public static String getAdjustDid() {
        try {
            if (getAdidMethod != null) {
                return (String) getAdidMethod.invoke(ModuleManager.INSTANCE.getService(adjustServiceClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppsFlyerUID(Context context) {
        try {
            if (getAppsFlyerUIDMethod != null) {
                return (String) getAppsFlyerUIDMethod.invoke(ModuleManager.INSTANCE.getService(appsFlyerServiceClass), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the headers from the current cached state and replaces customHeaders with the new
     * bundle.
     */
    public static void updateCustomHeaders() {
        Bundle bundle = getCommonBundle();
        AppLogEventReporter.updateHeaders(getCommonBundle());
        customHeaders = bundle;
    }

    /**
     * The type is cached even when it is not 0 or 1. For example, type 2 is stored but never
     * published, and later bundles omit both emulator keys.
     */
    public static void updateCustomHeadersEmulator(int type, String data) {
        mIsEmulator = String.valueOf(type);
        mEmulatorType = data;
        if ("0".equals(mIsEmulator) || "1".equals(mIsEmulator)) {
            Bundle bundle = getCommonBundle();
            bundle.putString(IS_EMULATOR, mIsEmulator);
            bundle.putString("emulator_type", mEmulatorType);
            AppLogEventReporter.updateHeaders(bundle);
            // Patches the existing customHeaders in place instead of replacing it with the new
            // bundle.
            customHeaders.putString(IS_EMULATOR, mIsEmulator);
            customHeaders.putString("emulator_type", mEmulatorType);
        }
    }

    /**
     * The country, province and city are cached, so every later getCommonBundle call repeats them.
     */
    public static void updateCustomHeadersLocation(String cn_country, String province, String city, String aws_country) {
        Bundle bundle = getCommonBundle();
        if (FlavorUtilKt.isCnFlavor()) {
            bundle.putString(COUNTRY, cn_country);
            mCountry = cn_country;
        } else {
            // Outside the CN flavor, the country is lowercased ("US" becomes "us") and null
            // becomes "".
            bundle.putString(COUNTRY, aws_country != null ? aws_country.toLowerCase() : "");
            mCountry = aws_country != null ? aws_country.toLowerCase() : "";
        }
        bundle.putString(PROVINCE, province);
        mProvince = province;
        bundle.putString(CITY, city);
        mCity = city;
        AppLogEventReporter.updateHeaders(bundle);
        customHeaders = bundle;
    }

    /**
     * Precedence is the link channel from ICoreInternalService, then channel_data, then channel,
     * with "GooglePlay" when channel is empty. Returns "" if either argument is null.
     */
    public static String getChannel(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null) {
            return "";
        }
        ICoreInternalService service = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        String str = service.getPangoLinkChannel(context);
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }
        if (StringUtil.isNullOrEmpty(sdkConfig.channel) ) {
            return "GooglePlay";
        }
        return sdkConfig.channel;
    }

    public static Bundle getCustomHeaders() {
        return customHeaders;
    }

    /**
     * Sandbox is checked before boe, so a config with both flags set reports "sandbox". A null
     * config reports "online".
     */
    public static String getEnvironment() {
        if (sdkConfig == null) {
            return ENVIRONMENT_ONLINE;
        } else if (sdkConfig.mIsSandBox) {
            return ENVIRONMENT_SANDBOX;
        } else if (sdkConfig.mIsBoe) {
            return ENVIRONMENT_BOE;
        } else {
            return ENVIRONMENT_ONLINE;
        }
    }

    public static Bundle getCommonBundle() {
        // The user id is pushed to the reporter only when it is nonzero; zero leaves the
        // reporter's id unchanged.
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId() != 0) {
            AppLogEventReporter.setUserId(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId());
        }

        Bundle bundle = new Bundle();
        String adid = getAdjustDid();
        // A null or empty id from the reflective service falls back to the id held by the config
        // service. The appsflyer_id entry below follows the same rule.
        bundle.putString("adjust_id", StringUtil.isNullOrEmpty(adid) ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid() : adid);
        String appsFlyerUid = getAppsFlyerUID(context);
        bundle.putString("appsflyer_id", StringUtil.isNullOrEmpty(appsFlyerUid) ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAppsFlyerUID() : appsFlyerUid);
        bundle.putString("real_package_name", context.getPackageName());
        // 1 when the unique id is non-empty, otherwise 0.
        int user_is_login = TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId()) ? 0 : 1;
        bundle.putInt("user_is_login", user_is_login);
        bundle.putInt("ban_odin", 1);
        bundle.putString("unique_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUniqueIdLast());
        bundle.putString("gm_patch_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGMPatchVersion());
        // channel_op is omitted until init has supplied a config.
        if (sdkConfig != null) {
            bundle.putString("channel_op", sdkConfig.getChannelOp());
        }
        bundle.putString("gsdk_version", FlavorUtilKt.isCnFlavor() ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion() : ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        bundle.putString("environment", getEnvironment());
        bundle.putString("app_version_minor", AppInfoUtil.getAppVersionName(context));
        // Emulator keys appear only after updateCustomHeadersEmulator recorded a 0 or 1.
        if ("0".equals(mIsEmulator) || "1".equals(mIsEmulator)) {
            bundle.putString(IS_EMULATOR, mIsEmulator);
            bundle.putString("emulator_type", mEmulatorType);
        }
        // Location keys are always present and are "" until updateCustomHeadersLocation runs.
        bundle.putString(COUNTRY, mCountry);
        bundle.putString(PROVINCE, mProvince);
        bundle.putString(CITY, mCity);
        return bundle;
    }
}
