// Part of the stand-in for the RSDK plugin host: what the host (the game side) registers with
// PluginWrapper.addResultListener to receive every result the plugins report. channel names the
// host entry the plugin called (the constants below, or for PlatformUtil.cmdRespon the command,
// e.g. "sdkcmd_call_custom_func"); code is the result code (an int code as text, or the function
// key for custom-function results); msg is the plugin's message, mostly JSON.
package com.peltetra.framework;

public interface PluginResultListener {
    String USER_ACTION = "UserWrapper.onActionResult";
    String USER_CUSTOM_FUNCTION = "UserWrapper.onCustomFunctionResult";
    String SOCIAL_RESULT = "SocialWrapper.onSocialResult";
    String SOCIAL_CUSTOM_FUNCTION = "SocialWrapper.onCustomFunctionResult";
    String CUSTOM_FUNCTION_CALLBACK = "RSDKUser.onCustomFunctionCallBack";

    void onResult(String channel, String code, String msg);
}
