/*
 * Exposes A/B test registration and lookup to the bridge as two synchronous calls; each one
 * fetches the service from ServiceManager and passes the call straight through.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;

import org.json.JSONObject;

public class ABTestModule implements BaseModule {
    public String mTunnel;

    public ABTestModule(String tunnel) {
        mTunnel = tunnel;
    }

    @GBridgeMethod(callName = "requestRegisterExperiment", sync = true)
    public boolean registerExperiment(@GBridgeParam("data") JSONObject data) {
        SdkLog.i("SdkInteraction", "registerExperiment");
        // optString yields an empty string for any missing key, so absent fields register as empty
        // text rather than null; isBindUser falls back to false.
        String key = data.optString("key");
        String description = data.optString("description");
        String ower = data.optString("ower");
        String defaultValue = data.optString("defaultValue");
        boolean isBindUser = data.optBoolean("isBindUser", false);
        ServiceManager.get().getService(IABTestService.class)
                .registerExperiment(key, description, ower, defaultValue, isBindUser);
        // Reports true once the service call returns, without checking the service's own outcome.
        return true;
    }

    @GBridgeMethod(callName = "requestGetExperiment", sync = true)
    public String getExperimentValue(@GBridgeParam("key") String key) {
        SdkLog.i("SdkInteraction", "getExperimentValue");
        // Hands the key over unchanged and returns the service's value as is.
        return ServiceManager.get().getService(IABTestService.class)
                .getExperimentValue(key);
    }


    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }


}
