/*
 * Routes a JSON command to one of three A/B-test operations, chosen by its "methodName" field.
 * Each operation looks up the IABTestService component from Rocket on every call. Only
 * getExperimentValue sends a result back, through ByteDanceWrapper.callBackToClient with code "0".
 * An unknown method name is answered with code "-1", with the whole request under "error method".
 */
package com.peltetra.framework.extension;

import android.util.Log;

import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.peltetra.framework.ByteDanceWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class ABTest {
    public static final String TAG = "bytedance_abtest";
    /**
     * A missing or mistyped key makes JSONObject throw, and the catch below only logs it. For
     * example, registerExperiment without "isBindUser" leaves the client with no reply at all.
     */
    public void MethodCall(JSONObject params) {
        try {
            String methodName = params.getString("methodName");
            switch (methodName) {
                case "registerListener":
                    registerListener();
                    break;
                case "registerExperiment":
                    // All five fields must be present, and they are passed in the order key, desc,
                    // ower, defaultValue, isBindUser.
                    registerExperiment(params.getString("key"),params.getString("desc"),params.getString("ower"),params.getString("defaultValue"),params.getBoolean("isBindUser"));
                    break;
                case "getExperimentValue":
                    getExperimentValue(params.getString("key"));
                    break;
                default:
                    HashMap<String, Object> responMap = new HashMap<>();
                    responMap.put("error method", params);
                    ByteDanceWrapper.getInstance().callBackToClient(methodName,"-1",responMap);
            }
        }catch (Exception e) {
            Log.d(TAG,"MethodCall:parameter error");
        }
    }

    public void registerListener() {
        // The registered listener logs each settings update but sends nothing to the client.
        Rocket.getInstance().getComponent(IABTestService.class).registerListener(new ABSettingUpdateListener() {
            @Override
            public void onSettingUpdate() {
                Log.d(TAG,"onSettingUpdate:更新setting配置成功");
            }
        });
    }

    public void registerExperiment(String key, String desc, String ower, String defaultValue, boolean isBindUser) {
        IABTestService component = Rocket.getInstance().getComponent(IABTestService.class);
        component.registerExperiment(key, desc, ower, defaultValue, isBindUser);
    }

    public void getExperimentValue(String key) {
        // The service's value goes into the reply unchanged under "experimentValue", with reply
        // name "getExperimentValue".
        String experimentValue = Rocket.getInstance().getComponent(IABTestService.class).getExperimentValue(key);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("experimentValue", experimentValue);
        ByteDanceWrapper.getInstance().callBackToClient("getExperimentValue","0",responMap);
    }

}
