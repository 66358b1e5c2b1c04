package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Login, user and device state shared by the SDK's modules, plus the SDK's version names.
 */
public interface IGameSdkConfigService extends IModuleApi {
    void init(Context context);

    String getSdkVersion();

    String getGlobalSdkVersion();

    String getLoginWay();

    void setLoginWay(String loginWay);

    String getLoginType();

    void setLoginType(String loginType);

    String getLoginId();

    /** Makes a new random login id. */
    void setLoginId();

    int getUiFlag();

    void setUiFlag(int uiFlag);

    String getUniqueId();

    /** Returns true when the id is non-empty (and so became the last id). */
    boolean setUniqueId(String uniqueId);

    String getsUniqueIdLast();

    long getsUserId();

    void setsUserId(long userId);

    String getAccessToken();

    void setAccessToken(String token);

    String getUserCreateTime();

    void setUserCreateTime(String userCreateTime);

    void setAwemeName(String awemeName);

    void setsIsVerify(boolean isVerify);

    void setIsCreateVisitor(boolean isCreateVisitor);

    void setIsLogining(boolean isLogining);

    void setAuthPassportLoginResDuration(long duration);

    String getGMPatchVersion();

    void setGMPatchVersion(String patchVersion);

    String getAdid();

    String getAppsFlyerUID();

    String getBoeHeader();

    void setBoeHeader(String boeHeader);

    String getSourceToActivation();

    void setSourceToActivation(String source);

    String getRoleId();

    String getServerId();

    /** Clears the logged-in user's identity. */
    void resetUserInfo();
}
