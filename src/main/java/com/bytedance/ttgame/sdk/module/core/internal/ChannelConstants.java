/*
 * Picks the base URLs and host names for the SDK from a config's server region and sandbox flag.
 * init must run first. It stores the config in static state, which getTokenHosts and
 * getHostToPassport read later, and it rewrites both base URLs. Until init runs, the URLs keep
 * their initial values.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.core.SdkConfig;

import timber.log.Timber;

public class ChannelConstants extends RocketConstants {
    public static final String TAG = "gsdk_host";
    public static String BSDK_SERVER_URL = "https://bsdk-sg.bytegsdk.com/";
    public static String GSDK_SERVER_URL = "https://gsdk-sg.bytegsdk.com/";
    public static final String CHANNEL_ID = "bsdkintl";

    public static final String API_BSDK_HOST_SIG = "bsdk-sg.bytegsdk.com";
    public static final String API_BSDK_HOST_AMERICA = "bsdk-va.bytegsdk.com";
    public static final String API_GSDK_HOST_SIG = "gsdk-sg.bytegsdk.com";
    public static final String API_GSDK_HOST_AMERICA = "gsdk-va.bytegsdk.com";
    public static final String API_SANDBOX_GSDK_HOST_SIG = "gsdk-sg-sandbox.bytegsdk.com";
    public static final String API_SANDBOX_GSDK_HOST_AMERICA = "gsdk-va-sandbox.bytegsdk.com";

    public static SdkConfig sdkConfig;

    /**
     * Only the BSDK host depends on the branch taken here. Both branches build the GSDK URL the
     * same way, because getGSDKHost checks the region itself.
     */
    public static void init(SdkConfig config) {
        sdkConfig = config;
        // server region 20 is America
        if (config.serverRegion != 20) {
            BSDK_SERVER_URL = getUrl(API_BSDK_HOST_SIG);
            GSDK_SERVER_URL = getUrl(getGSDKHost(config));
        } else {
            BSDK_SERVER_URL = getUrl(API_BSDK_HOST_AMERICA);
            GSDK_SERVER_URL = getUrl(getGSDKHost(config));
        }

        Timber.tag(TAG).d("bsdk:" + BSDK_SERVER_URL);
        Timber.tag(TAG).d("gsdk:" + GSDK_SERVER_URL);
    }

    /**
     * Sandbox is checked before region, so it decides between the sandbox hosts and the normal
     * ones. Region 20 with sandbox on gives API_SANDBOX_GSDK_HOST_AMERICA. Any other region with
     * sandbox off gives API_GSDK_HOST_SIG.
     */
    public static String getGSDKHost(SdkConfig config) {
        if (config.mIsSandBox) {
            if (config.serverRegion == 20) {
                return API_SANDBOX_GSDK_HOST_AMERICA;
            } else {
                return API_SANDBOX_GSDK_HOST_SIG;
            }
        }
        if (config.serverRegion == 20) {
            return API_GSDK_HOST_AMERICA;
        }
        return API_GSDK_HOST_SIG;
    }

    /**
     * Reads sdkConfig, which is null until init has run.
     */
    public static String getTokenHosts() {
        if (sdkConfig.serverRegion != 20) {
            return "sgsnssdk.com";
        }
        return "vasnssdk.com";
    }

    public static String getHostToPassport() {
        if (sdkConfig.serverRegion != 20) {
            return API_BSDK_HOST_SIG;
        } else {
            return API_BSDK_HOST_AMERICA;
        }
    }

    public static String getUrl(String host) {
        return "https://" + host + "/";
    }


}
