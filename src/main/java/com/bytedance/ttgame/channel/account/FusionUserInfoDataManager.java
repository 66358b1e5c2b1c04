/*
 * Stores and reads a per-channel-user login record (access token, SDK open id, channel user id,
 * creation time) through the database service's FusionUserInfoDao. Both database methods return at
 * once and do their work on the AsyncTask thread pool, so callbacks and follow-up calls run on a
 * pool thread. adapt then joins a stored record with a TTUserInfo into a UserInfoResult. Along the
 * way it pushes the open id, token, creation time and verification flag into the game SDK config
 * service and into RocketSdkConfig, so building a result also changes shared global state.
 */
package com.bytedance.ttgame.channel.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

import java.util.ArrayList;
import java.util.List;

public class FusionUserInfoDataManager {
    /**
     * A null argument does nothing; the null check runs on the pool thread, after the task has
     * been queued.
     */
    public static void saveFusionUserInfo(final UserSdkData userInfoData) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (userInfoData != null) {
                    FusionUserInfoData fusionUserInfoData = new FusionUserInfoData();
                    fusionUserInfoData.accessToken = userInfoData.getAccessToken();
                    fusionUserInfoData.sdkOpenId = userInfoData.getSdkOpenId();
                    // The channel uid is stored in its string form, which is the same type that
                    // loadFusionUserInfoFromDb passes to the DAO lookup.
                    fusionUserInfoData.channelUserId = String.valueOf(userInfoData.getChannel_uid());
                    fusionUserInfoData.createTime = userInfoData.getCreateTime();
                    IDatabaseService databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
                    FusionUserInfoDao userInfoDao = databaseService.loadFusionUserInfoDao();
                    userInfoDao.insert(fusionUserInfoData);
                    // The latest-user refresh and the logged-in flag are set only after insert
                    // returns, on the same pool thread; if insert throws, neither is reached.
                    AccountLoader.updateLatestUserInfo();
                    LatestLoginInfoManager.setGsdkAccountIsLogin(true);
                }
            }
        });
    }

    /**
     * The callback runs on a pool thread, not the caller's thread. onFailed is given null both for
     * an empty or null id and for a lookup with no rows, so a caller cannot tell those two cases
     * apart.
     */
    public static void loadFusionUserInfoFromDb(final String channelUserID, final ICallback<FusionUserInfoData> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The DAO is fetched before the id is checked, so an empty id still goes to the
                // database service.
                IDatabaseService databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
                FusionUserInfoDao userInfoDao = databaseService.loadFusionUserInfoDao();
                if (!TextUtils.isEmpty(channelUserID)) {
                    List<FusionUserInfoData> fusionUserInfoList = userInfoDao.getFusionUserInfo(channelUserID);
                    if (fusionUserInfoList == null || fusionUserInfoList.isEmpty()) {
                        callback.onFailed(null);
                    } else {
                        // When several rows match, only the first one in the order the DAO returns
                        // is used.
                        FusionUserInfoData fusionUserInfoData = fusionUserInfoList.get(0);
                        callback.onSuccess(fusionUserInfoData);
                    }
                } else {
                    callback.onFailed(null);
                }
            }
        });

    }

    /**
     * Only delegates to adapt, so a record loaded from the database goes through the same
     * conversion as any other.
     */
    public static UserInfoResult successFromLoadLocalData(FusionUserInfoData fusionUserInfoData, TTUserInfo ttUserInfo) {
        return adapt(fusionUserInfoData, ttUserInfo);
    }

    /**
     * Success (code 0) needs both inputs non-null; if either is null, the result carries code
     * -105999 with no data and no global state is touched.
     */
    public static UserInfoResult adapt(FusionUserInfoData mUserInfo, TTUserInfo userInfo) {
        UserInfoResult userInfoResult = new UserInfoResult();
        if (mUserInfo != null && userInfo != null) {
            userInfoResult.gsdkError = new GSDKError(0, "success");
            UserInfo ui = new UserInfo();
            RocketSdkConfig.setUserCreateTime(mUserInfo.createTime);
            IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
            // setUniqueId reports whether the stored id changed; the app-log custom headers are
            // refreshed only then, so logging in again with the same open id skips the refresh.
            boolean isUidChanged = gameSdkConfigService.setUniqueId(mUserInfo.sdkOpenId);
            if (isUidChanged) {
                IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                mainInternalService.appLogUpdateCustomHeaders();
            }
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken(mUserInfo.accessToken);
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUserCreateTime(mUserInfo.createTime);
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsIsVerify(userInfo.isVerified());
            ui.setToken(mUserInfo.accessToken);
            ExtraData extraData = new ExtraData();
            // Guest status is derived from the user type: type 1 gives guest true, and any other
            // value gives false, even though the raw type is also stored on the next line.
            extraData.setGuest(1 == userInfo.getUserType());
            extraData.setUserType(userInfo.getUserType());
            extraData.setVerified(userInfo.isVerified());
            // The fetched cloud value is cast to Integer; a stored value of another type would
            // throw ClassCastException here.
            extraData.setIdentityType((Integer) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("identity_type"));
            // The channel is left unset when the main service has no SDK config.
            if( ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig()!=null) {
                extraData.setChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel);
            }
            if(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
                boolean isGuestEntrance = SpUtil.getSharedPreferences("is_guest_entrance",ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), true);
                extraData.setGuestEntrance(isGuestEntrance);
            }
            extraData.setUserId(userInfo.getUserId());
            extraData.setNickname(userInfo.getNickname());
            extraData.setAvatarUrl(userInfo.getAvatarUrl());
            extraData.setToken(userInfo.getToken());
            extraData.setBound(userInfo.isBound());
            extraData.setLoginTime(userInfo.getLoginTime());
            extraData.setHasPwd(userInfo.hasPwd);
            extraData.setMobile(userInfo.mobile);

            // Each bind entry is converted in list order; a null entry stays as a null element,
            // because the converter returns null for null.
            if (userInfo.getConnect_infos() != null) {
                List<ExtraBindData> i18nBindData = new ArrayList<>();
                for (int i = 0; i < userInfo.getConnect_infos().size(); i++) {
                    i18nBindData.add(changeTTBindInfo2ExtraBindInfo(userInfo.getConnect_infos().get(i)));
                }
                extraData.setI18nBindData(i18nBindData);
            }
            // Falls back to the literal channel id "bsdkintl" when there is no SDK config;
            // otherwise the config's getChannelOp value is used.
            extraData.setChannelId((ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp() : "bsdkintl");
            ui.setExtraData(extraData);
            userInfoResult.data = (ui);
        } else {
            userInfoResult.gsdkError = new GSDKError(-105999, "data is null");
            return userInfoResult;
        }
        return userInfoResult;
    }

    /**
     * Copies four fields (user type, user id, nickname, avatar URL) into a new ExtraBindData; a
     * null input gives null.
     */
    public static ExtraBindData changeTTBindInfo2ExtraBindInfo(TTBindInfo t){
        ExtraBindData extraBindData = null;
        if (t != null) {
            extraBindData = new ExtraBindData();
            extraBindData.user_type = t.user_type;
            extraBindData.userId = t.userId;
            extraBindData.nickname = t.nickname;
            extraBindData.avatar_url = t.avatar_url;
        }
        return extraBindData;
    }
}
