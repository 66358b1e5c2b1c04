package com.bytedance.ttgame.framework.gbridge;

import org.json.JSONObject;

/** One async call: its result goes back on the call's tunnel under the call's name. */
public class GBridgeContext {
    private final String tunnel;
    private final String callName;

    GBridgeContext(String tunnel, String callName) {
        this.tunnel = tunnel;
        this.callName = callName;
    }

    public void callBackResult(JSONObject result) {
        GBridgeManager.deliver(tunnel, callName, result);
    }
}
