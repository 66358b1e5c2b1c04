/*
 * Keeps the current login session, player and device identifiers in static fields that the whole
 * process shares, with plain getters and setters around most of them. The adid, the AppsFlyer UID
 * and the last non-empty unique id are also written to shared preferences through SpUtil. Their
 * getters fall back to the stored value when the in-memory field is null or empty, for example
 * after a restart. Those calls pass the context saved by init, so init has to run before them.
 * setUniqueId and resetUserInfo also push the unique id to SettingsUserInfo and flag the user as
 * changed.
 */
package com.bytedance.ttgame.core.gamesdkconfig;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.framework.module.util.StringUtil;

import gsdk.library.wrapper_settings_manager.SettingsUserInfo;

import java.util.UUID;

public class GameSdkConfig {
    /**
     * Saved by init and handed to SpUtil on every persisted read or write; it stays null until
     * init runs.
     */
    public static Context context;

    public static int uiFlag;

    public static int HAS_UI = 1;
    public static int NO_UI = 0;
    public static String loginWay;   //用户当前的登录方式

    //用于主动退出设置
    public static boolean isSwitchLogout = false;
    public static boolean isExitLogout = false;
    public static boolean isLogOff;

    /**
     * Empty until setLoginId first runs; after that it holds a random UUID string.
     */
    public static String loginId = "";

    public static String awemeName;   //抖音别名，绑定抖音时使用

    public static String sUniqueId = "";     //用户唯一标识
    public static String sAccessToken = "";  //登录验证token
    public static long sUserId;              //用户ID
    /**
     * Starts as null rather than empty, so getsUniqueIdLast goes to preferences until a non-empty
     * id is set.
     */
    public static String sUniqueIdLast;      //上一次设置的非空unique_id
    public static String sUserCreateTime = "";    //用户创建时间
    public static boolean sIsVerify;         //是否被实名
    public static int sAgeType;              //用户年龄类型

    public static String aDid = "";          //adid 用户标识
    /**
     * Preference key shared by setAppsFlyerUID and getAppsFlyerUID, so both sides read and write
     * the same entry.
     */
    public static final String APPSFLYER_UID = "appsflyer_uid";
    public static String appsFlyerUID = "";  //AppsFlyer 用户标识

    public static String patchVersion = "";  //当前包补丁版本
    public static String serverID = "";      //游戏里对应的serverid
    public static String roleId = "";        //角色id
    public static String roleName = "";      //角色名称

    public static String boeHeader = null;
    public static boolean isCreateVisitor;

    // 当前用户所用的登录类型
    public static String loginType;

    public static String phoneLoginType;

    // 发送登录call的时间
    public static long startSendLoginCallTime;

    public static long authPassportLoginResDuration;

    // 登录页面首次展示的时间
    public static long firstLoginShowTime;

    /**
     * volatile makes a write from one thread visible to readers on other threads, but a read
     * followed by a set is still two separate steps.
     */
    public static volatile boolean isLogining;  //判断用户是否在登录中

    public static String sourceToActivation = "";  // 由上个页面进入到激活页面的来源

    public static boolean isIsLogOff() {
        return isLogOff;
    }

    public static void setIsLogOff(boolean isLogOff) {
        GameSdkConfig.isLogOff = isLogOff;
    }

    public static boolean isIsExitLogout() {
        return isExitLogout;
    }

    public static void setIsExitLogout(boolean isExitLogout) {
        GameSdkConfig.isExitLogout = isExitLogout;
    }

    public static boolean isIsSwitchLogout() {
        return isSwitchLogout;
    }

    public static void setIsSwitchLogout(boolean isSwitchLogout) {
        GameSdkConfig.isSwitchLogout = isSwitchLogout;
    }

    public static void init(Context context) {
        GameSdkConfig.context = context;
    }

    /**
     * Stores the id even when it is null or empty, and always updates SettingsUserInfo and marks
     * the user changed. Only a non-empty id replaces the remembered last id, and the return value
     * reports exactly that. For example, "" clears sUniqueId and returns false, and the previous
     * last id is kept.
     */
    public static boolean setUniqueId(String uniqueId) {
        sUniqueId = uniqueId;
        SettingsUserInfo.updateUniqueId(uniqueId);
        SettingsUserInfo.setUserChanged(true);
        if (!TextUtils.isEmpty(uniqueId)) {
            setsUniqueIdLast(uniqueId);
            return true;
        }
        return false;
    }

    public static String getUniqueId() {
        return sUniqueId;
    }

    public static String getAccessToken() {
        return sAccessToken;
    }

    public static void setAccessToken(String token) {
        sAccessToken = token;
    }

    public static void setAdid(String adid) {
        aDid = adid;   //记录当前的adid
        // Saved under the "adid" key so that getAdid can recover it once the in-memory field is
        // empty again.
        SpUtil.setSharedPreferences("adid", adid, context);
    }

    /**
     * Returns the in-memory value when it is non-empty. Otherwise it reads "adid" from preferences
     * with "" as the default, so a value saved before a restart is still returned.
     */
    public static String getAdid() {
        if (!StringUtil.isNullOrEmpty(aDid)) {
            return aDid;
        }
        return SpUtil.getSharedPreferences("adid", context, "");
    }

    public static void setAppsFlyerUID(String mAppsFlyerUID) {
        appsFlyerUID = mAppsFlyerUID;   //记录当前的appsFlyer UID
        SpUtil.setSharedPreferences(APPSFLYER_UID, appsFlyerUID, context);
    }

    public static String getAppsFlyerUID() {
        if (!StringUtil.isNullOrEmpty(appsFlyerUID)) {
            return appsFlyerUID;
        }
        // Reached when the field is null or empty; "" comes back if nothing was ever stored.
        return SpUtil.getSharedPreferences(APPSFLYER_UID, context, "");
    }

    public static String getsUniqueIdLast() {
        if (!StringUtil.isNullOrEmpty(sUniqueIdLast)) {
            return sUniqueIdLast;
        }
        // Falls back to the persisted copy, so the last id survives both process restarts and
        // resetUserInfo.
        return SpUtil.getSharedPreferences("unique_id_last", context, "");
    }

    /**
     * Writes memory and preferences together. setUniqueId only calls this with a non-empty id, but
     * a direct caller can store any value, including empty.
     */
    public static void setsUniqueIdLast(String sUniqueIdLast) {
        GameSdkConfig.sUniqueIdLast = sUniqueIdLast;
        SpUtil.setSharedPreferences("unique_id_last", sUniqueIdLast, context);
    }

    public static long getsUserId() {
        return sUserId;
    }

    public static void setsUserId(long sUserId) {
        GameSdkConfig.sUserId = sUserId;
    }

    public static String getLoginWay() {
        return loginWay;
    }

    public static void setLoginWay(String loginWay) {
        GameSdkConfig.loginWay = loginWay;
    }

    public static String getAwemeName() {
        return awemeName;
    }

    public static void setAwemeName(String awemeName) {
        GameSdkConfig.awemeName = awemeName;
    }

    public static String getUserCreateTime() {
        return sUserCreateTime;
    }

    public static void setUserCreateTime(String sUserCreateTime) {
        GameSdkConfig.sUserCreateTime = sUserCreateTime;
    }

    public static boolean getsIsVerify(){
        return sIsVerify;
    }

    public static void setsIsVerify(boolean sIsVerify) {
        GameSdkConfig.sIsVerify = sIsVerify;
    }

    public static int getAgeType(){
        return sAgeType;
    }

    public static void setAgeType(int sAgeType) {
        GameSdkConfig.sAgeType = sAgeType;
    }

    public static void setGMPatchVersion(String patch_ver) {
        patchVersion = patch_ver;
    }

    public static String getGMPatchVersion() {
        return patchVersion;
    }

    public static String getLoginId() {
        return loginId;
    }

    /**
     * Takes no argument. Each call replaces loginId with a fresh random 36-character UUID string.
     */
    public static void setLoginId() {
        loginId =  UUID.randomUUID().toString();
    }

    public static int getUiFlag() {
        return uiFlag;
    }

    public static void setUiFlag(int uiFlag) {
        GameSdkConfig.uiFlag = uiFlag;
    }

    public static boolean isIsCreateVisitor() {
        return isCreateVisitor;
    }

    public static void setIsCreateVisitor(boolean is_visitor) {
        isCreateVisitor = is_visitor;
    }

    public static void setLoginType(String login_way) {
        loginType = login_way;
    }

    public static String getLoginType() {
        return loginType;
    }

    public static String getPhoneLoginType() {
        return phoneLoginType;
    }

    public static void setPhoneLoginType(String phone_login_type) {
        phoneLoginType = phone_login_type;
    }

    public static long getStartSendLoginCallTime() {
        return startSendLoginCallTime;
    }

    public static void setStartSendLoginCallTime(long startSendLoginCallTime) {
        GameSdkConfig.startSendLoginCallTime = startSendLoginCallTime;
    }

    public static long getAuthPassportLoginResDuration() {
        return authPassportLoginResDuration;
    }

    public static void setAuthPassportLoginResDuration(long authPassportLoginResDuration) {
        GameSdkConfig.authPassportLoginResDuration = authPassportLoginResDuration;
    }

    public static long getFirstLoginShowTime() {
        return firstLoginShowTime;
    }

    public static void setFirstLoginShowTime(long firstLoginShowTime) {
        GameSdkConfig.firstLoginShowTime = firstLoginShowTime;
    }

    public static boolean isLogining() {
        return isLogining;
    }

    public static void setIsLogining(boolean isLogining) {
        GameSdkConfig.isLogining = isLogining;
    }

    /**
     * Clears the identity fields of the current session and tells SettingsUserInfo the id is now
     * "". sUniqueIdLast, adid, the AppsFlyer UID, role and server fields, age type and create time
     * are left untouched, so the last-id fallback still works after a reset.
     */
    public static void resetUserInfo() {
        sUniqueId = "";
        sUserId = 0;
        sAccessToken = "";
        loginWay = null;
        sIsVerify = false;
        SettingsUserInfo.updateUniqueId("");
        SettingsUserInfo.setUserChanged(true);
    }
}
