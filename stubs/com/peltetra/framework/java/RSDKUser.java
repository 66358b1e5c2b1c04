// Stands in for the RSDK plugin host's RSDKUser: where plugins answer a custom function called
// with a callback (key = plugin id + function name). The answer is logged and handed to the host's
// listeners with channel RSDKUser.onCustomFunctionCallBack and the key as code.
package com.peltetra.framework.java;

import com.peltetra.framework.PluginResultListener;
import com.peltetra.framework.PluginWrapper;

public class RSDKUser {
    public static void onCustomFunctionCallBack(String key, String json) {
        PluginWrapper.deliverResult(PluginResultListener.CUSTOM_FUNCTION_CALLBACK, key, json);
    }
}
