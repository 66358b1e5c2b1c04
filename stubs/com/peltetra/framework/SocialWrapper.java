// Stands in for the RSDK plugin host's SocialWrapper: where social plugins report results
// (invite 24, friends 26, my info 29, ...). Each result is logged and handed to the host's
// listeners (PluginWrapper.addResultListener).
package com.peltetra.framework;

public class SocialWrapper {
    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        PluginWrapper.deliverResult(PluginResultListener.SOCIAL_RESULT, String.valueOf(code), msg);
    }

    public static void onCustomFunctionResult(InterfaceSocial adapter, String key, String msg) {
        PluginWrapper.deliverResult(PluginResultListener.SOCIAL_CUSTOM_FUNCTION, key, msg);
    }
}
