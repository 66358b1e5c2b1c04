/*
 * Delivers deep-link URLs to the bridge as requestDeepLinkURLResult events, using static state so
 * that a URL arriving before the module exists is not lost. registerDeeplinkCallback installs the
 * listener. Until a module instance has been built, each incoming URL is parked in mDeepLinkData.
 * The constructor then sends any parked URL and clears it.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.DeepLinkUrlCallback;

import org.json.JSONObject;

public class AppServiceModule implements BaseModule {

    public static final String TAG = "AppService";

    public static final String GSDK_REQUEST_DEEPLINK_URL_RESULT = "requestDeepLinkURLResult";

    /**
     * These static fields are shared by every instance and by the callback, so sends use the
     * tunnel of the most recently constructed module.
     */
    public static boolean isAppServiceModuleRegisted = false;
    public static String mTunnel;
    public static String mDeepLinkData;
    public IApplicationProvider mApplication;

    public AppServiceModule(String tunnel, IApplicationProvider applicationProvider) {
        mTunnel = tunnel;
        mApplication = applicationProvider;
        isAppServiceModuleRegisted = true;
        if (mDeepLinkData != null) {
            SdkLog.v(TAG, "registerAppService");
            JSONObject data = new JSONObject();
            BaseModule.add(data, "data", mDeepLinkData);
            GBridgeManager.sendEvent(mTunnel,
                    GSDK_REQUEST_DEEPLINK_URL_RESULT, data);
            mDeepLinkData = null;
        }
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * The event is registered on the fixed tunnel_unity name, while sends go through mTunnel.
     */
    public static void registerDeeplinkCallback() {
        SdkLog.i(TAG, "registerDeeplinkCallback");
        GBridgeManager.registerEvent("tunnel_unity",
                GSDK_REQUEST_DEEPLINK_URL_RESULT);
        Rocket.getInstance().getComponent(IRocketApi.class).setDeepLinkUrlCallback(new DeepLinkUrlCallback() {
            @Override
            public void onResult(String s) {
                if (isAppServiceModuleRegisted) {
                    JSONObject data = new JSONObject();
                    BaseModule.add(data, "data", s);
                    GBridgeManager.sendEvent(mTunnel,
                            GSDK_REQUEST_DEEPLINK_URL_RESULT, data);
                    SdkLog.v(TAG, "send deeplink Data:" + s);
                } else {
                    // Only one URL is held: a second early URL replaces the first, so only the
                    // latest is sent once the module is built.
                    mDeepLinkData = s;
                }
            }

        });
    }
}
