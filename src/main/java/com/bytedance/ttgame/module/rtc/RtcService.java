package com.bytedance.ttgame.module.rtc;

import android.app.Activity;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.IRtcService;
import com.bytedance.ttgame.module.rtc.api.RtcConfig;

import gsdk.impl.rtc.DEFAULT.RtcVoice;

/**
 * Voice chat rooms through RtcVoice. The config of init applies to the rooms joined after it;
 * before init the RtcConfig defaults apply.
 */
public class RtcService implements IRtcService {

    private RtcConfig config = new RtcConfig();
    private RtcVoice voice;

    /**
     * The game's app id, under which it uses the RTC servers.
     */
    public String getRtcAppId() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
    }

    public RtcConfig getRtcConfig() {
        return config;
    }

    private synchronized RtcVoice voice() {
        if (voice == null) {
            voice = new RtcVoice(this);
        }
        return voice;
    }

    @Override
    public void init(RtcConfig config) {
        this.config = config;
    }

    @Override
    public void joinRoom(Activity activity, String roomId, String uid, String token, AudioCallback callback) {
        voice().joinRoom(activity, roomId, uid, token, callback);
    }

    @Override
    public void leaveRoom() {
        voice().leaveRoom();
    }

    @Override
    public void disableMicrophone(Activity activity, boolean disable) {
        voice().disableMicrophone(disable);
    }
}
