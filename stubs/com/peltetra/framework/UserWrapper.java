// Stands in for the RSDK plugin host's UserWrapper: where user plugins report results (init 0/1,
// login 2/5, logout 7, exit 12, account switch 15, bind 22, ...). Each result is logged and handed
// to the host's listeners (PluginWrapper.addResultListener).
package com.peltetra.framework;

public class UserWrapper {
    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        PluginWrapper.deliverResult(PluginResultListener.USER_ACTION, String.valueOf(code), msg);
    }

    public static void onCustomFunctionResult(InterfaceUser adapter, String key, String msg) {
        PluginWrapper.deliverResult(PluginResultListener.USER_CUSTOM_FUNCTION, key, msg);
    }
}
