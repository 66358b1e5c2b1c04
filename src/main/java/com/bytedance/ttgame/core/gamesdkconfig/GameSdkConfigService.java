/*
 * Exposes the SDK's process-wide login, user and environment state through IGameSdkConfigService.
 * Every method forwards to a static method or static field of GameSdkConfig, so instances hold
 * nothing of their own and all of them see the same values. Most values go through GameSdkConfig's
 * static accessors. The boeHeader, sourceToActivation, roleId and serverID values are read or
 * assigned directly as fields, with no method in between.
 */
package com.bytedance.ttgame.core.gamesdkconfig;

import android.content.Context;

import com.bytedance.ttgame.main.internal.IGameSdkConfigService;

/**
 * IGameSdkConfigService over the process-wide state in GameSdkConfig.
 */
public class GameSdkConfigService implements IGameSdkConfigService {
    /** Version of this SDK build (release_3.7.0.4). */
    public static final String SDK_VERSION = "3.7.0.4";

    @Override
    public void init(Context context) {
        // The context is passed on unchanged; what is set up from it is decided inside
        // GameSdkConfig.
        GameSdkConfig.init(context);
    }

    @Override
    public String getSdkVersion() {
        // Returns the compile-time constant rather than anything from GameSdkConfig, so it cannot
        // change at runtime.
        return SDK_VERSION;
    }

    /** The overseas SDK carries the same version as this build. */
    @Override
    public String getGlobalSdkVersion() {
        // Both version getters return the same constant, so they always agree.
        return SDK_VERSION;
    }

    @Override
    public String getLoginWay() {
        return GameSdkConfig.getLoginWay();
    }

    @Override
    public void setLoginWay(String loginWay) {
        GameSdkConfig.setLoginWay(loginWay);
    }

    @Override
    public String getLoginType() {
        return GameSdkConfig.getLoginType();
    }

    @Override
    public void setLoginType(String loginType) {
        GameSdkConfig.setLoginType(loginType);
    }

    @Override
    public String getLoginId() {
        return GameSdkConfig.getLoginId();
    }

    @Override
    public void setLoginId() {
        // Takes no argument, so the id that gets stored is chosen inside GameSdkConfig, not by the
        // caller.
        GameSdkConfig.setLoginId();
    }

    @Override
    public int getUiFlag() {
        return GameSdkConfig.getUiFlag();
    }

    @Override
    public void setUiFlag(int uiFlag) {
        GameSdkConfig.setUiFlag(uiFlag);
    }

    @Override
    public String getUniqueId() {
        return GameSdkConfig.getUniqueId();
    }

    @Override
    public boolean setUniqueId(String uniqueId) {
        // The boolean from GameSdkConfig.setUniqueId is returned unchanged; its meaning is defined
        // there.
        return GameSdkConfig.setUniqueId(uniqueId);
    }

    @Override
    public String getsUniqueIdLast() {
        return GameSdkConfig.getsUniqueIdLast();
    }

    @Override
    public long getsUserId() {
        return GameSdkConfig.getsUserId();
    }

    @Override
    public void setsUserId(long userId) {
        GameSdkConfig.setsUserId(userId);
    }

    @Override
    public String getAccessToken() {
        return GameSdkConfig.getAccessToken();
    }

    @Override
    public void setAccessToken(String token) {
        GameSdkConfig.setAccessToken(token);
    }

    @Override
    public String getUserCreateTime() {
        return GameSdkConfig.getUserCreateTime();
    }

    @Override
    public void setUserCreateTime(String userCreateTime) {
        GameSdkConfig.setUserCreateTime(userCreateTime);
    }

    @Override
    public void setAwemeName(String awemeName) {
        GameSdkConfig.setAwemeName(awemeName);
    }

    @Override
    public void setsIsVerify(boolean isVerify) {
        GameSdkConfig.setsIsVerify(isVerify);
    }

    @Override
    public void setIsCreateVisitor(boolean isCreateVisitor) {
        GameSdkConfig.setIsCreateVisitor(isCreateVisitor);
    }

    @Override
    public void setIsLogining(boolean isLogining) {
        GameSdkConfig.setIsLogining(isLogining);
    }

    @Override
    public void setAuthPassportLoginResDuration(long duration) {
        GameSdkConfig.setAuthPassportLoginResDuration(duration);
    }

    @Override
    public String getGMPatchVersion() {
        return GameSdkConfig.getGMPatchVersion();
    }

    @Override
    public void setGMPatchVersion(String patchVersion) {
        GameSdkConfig.setGMPatchVersion(patchVersion);
    }

    @Override
    public String getAdid() {
        return GameSdkConfig.getAdid();
    }

    @Override
    public String getAppsFlyerUID() {
        return GameSdkConfig.getAppsFlyerUID();
    }

    @Override
    public String getBoeHeader() {
        // Reads the static field directly, so a value assigned through setBoeHeader is visible
        // here at once.
        return GameSdkConfig.boeHeader;
    }

    @Override
    public void setBoeHeader(String boeHeader) {
        GameSdkConfig.boeHeader = boeHeader;
    }

    @Override
    public String getSourceToActivation() {
        return GameSdkConfig.sourceToActivation;
    }

    @Override
    public void setSourceToActivation(String source) {
        // Plain field assignment with no validation; null is stored as given.
        GameSdkConfig.sourceToActivation = source;
    }

    @Override
    public String getRoleId() {
        // roleId and serverID have getters only; this class offers no way to set them.
        return GameSdkConfig.roleId;
    }

    @Override
    public String getServerId() {
        return GameSdkConfig.serverID;
    }

    @Override
    public void resetUserInfo() {
        // Which fields are cleared is decided by GameSdkConfig.resetUserInfo; this class keeps no
        // copy that would need resetting.
        GameSdkConfig.resetUserInfo();
    }
}
