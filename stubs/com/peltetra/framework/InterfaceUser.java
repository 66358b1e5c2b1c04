// Stands in for the RSDK plugin host's InterfaceUser: the standard calls the host makes on a user
// (account) plugin. Other public methods of a plugin are custom functions the host calls by name.
package com.peltetra.framework;

public interface InterfaceUser {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String functionName);

    void login();

    String getLoginUserType();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    void setDebugMode(boolean debug);

    void setGameUserInfo(GameUserInfo gameUserInfo);
}
