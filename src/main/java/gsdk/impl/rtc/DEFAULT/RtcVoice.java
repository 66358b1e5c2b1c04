/*
 * Runs one voice-chat session on an RTC engine for a game activity. joinRoom creates the engine,
 * configures it from stored settings and joins a channel; leaveRoom resets the session state and
 * asks the engine to leave. Team id, range-audio flag, default local audio and performance profile
 * are stored while no engine exists and are applied when it is created, while mute flags and muted
 * uids are kept so the activity's resume hook can reapply them. A UUID token made per join links
 * the lifecycle listener attached to the activity to its session, so its pause, stop and destroy
 * hooks do nothing once leaveRoom clears the token. Engine events arrive through the
 * RtcEventListener methods and are mostly logged; a recording-start warning turns local audio off,
 * and onLeaveChannel destroys the engine and clears the reference.
 */
package gsdk.impl.rtc.DEFAULT;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.rtc.RtcService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioPerfProfile;
import com.bytedance.ttgame.module.rtc.api.RangeAudioMode;
import com.bytedance.ttgame.module.rtc.api.RtcConfig;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.ss.video.rtc.engine.ByteStream;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;
import com.ss.video.rtc.engine.loader.RtcNativeLibraryLoader;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import gsdk.library.wrapper_librarian.NativeLibraryLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcVoice implements RtcEventListener {
    public VoiceCallbackWrapper mCallback;
    public Activity mActivity;
    public String mTeamId;
    /**
     * Null when no session is active; joinRoom sets a fresh UUID and leaveRoom clears it. Each
     * lifecycle listener compares its own copy against this to tell whether its session is still
     * current.
     */
    public volatile String mToken;
    public RtcService mRtcService;
    public RtcEventLogger mLogger;
    public RtcEngine mRtcEngine;
    /**
     * Stored only while no engine exists; null or any unmatched value becomes the engine's AUTO
     * profile at join.
     */
    public AudioPerfProfile mAudioPerfProfile;
    /**
     * Set by warning -5003 and cleared by leaveRoom; while it is set, disableMicrophone(false) and
     * the team or world send modes turn local audio back on first.
     */
    public volatile boolean mRecordingFailed; // 标记是否有recording failed一次
    /**
     * Used only at engine creation and only when a team id is set; it can be changed only through
     * enableRangeAudio before the engine exists.
     */
    public boolean mRangeAudioEnabled = true;
    /**
     * Last receive mode handed to the engine; in team mode onResume keeps all remote audio muted
     * while this is still UNDEFINED. leaveRoom resets it.
     */
    public RangeAudioMode mAudioReceiveMode = RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED;
    /**
     * Uids whose muteUser(uid, true) call the engine accepted; they are muted again on each resume
     * and cleared by leaveRoom.
     */
    public Set<String> mMuteUids = new HashSet<>();
    /**
     * This flag and mMuteAllUids hold the last values the engine accepted, so onResume can restore
     * them after onPause muted everything.
     */
    public boolean mDisableMicrophone = false;
    public boolean mMuteAllUids = false;
    /**
     * mDefaultLocalAudio is the local-audio state given to each new engine; mLocalAudioEnabled
     * tracks the current state, which onStart restores after onStop turned audio off.
     */
    public boolean mDefaultLocalAudio = true;
    public boolean mLocalAudioEnabled = true;

    /**
     * Built for each engine with this instance and the callback of the current join;
     * onLeaveChannel drops it.
     */
    public RtcEngineHandler mEngineHandler;

    /**
     * The logger is keyed by the service's app id, which is read only once, here.
     */
    public RtcVoice(RtcService rtcService) {
        mRtcService = rtcService;
        mLogger = new RtcEventLogger(mRtcService.getRtcAppId());
    }

    public RtcEventLogger getLogger() {
        return mLogger;
    }

    /**
     * Takes effect only when the next engine is created; an engine that already exists is not
     * touched, and the result is always 0.
     */
    public int setDefaultLocalAudio(boolean isEnable){
        mDefaultLocalAudio = isEnable;
        return 0;
    }

    /**
     * A second join is refused with error -3 while an engine exists, which includes the time after
     * leaveRoom until onLeaveChannel clears it. The error goes through a new wrapper, so the
     * active session's mCallback is left in place.
     */
    public void joinRoom(Activity activity, String roomId, String uid, String token, AudioCallback callback) {
        if (mRtcEngine != null) {
            VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: rtcEngine isn't null.");
            new VoiceCallbackWrapper(callback).error(-3, "you are already in room.");
            return;
        }
        // The listener attached below captures this token, which later lets it tell whether its
        // session has ended.
        mToken = UUID.randomUUID().toString();
        mActivity = activity;
        mCallback = new VoiceCallbackWrapper(callback);
        FragmentLifecycleHelper.attach(activity, new ActivityLifecycleListener(mToken));
        mLogger.startSession(roomId, uid, token);
        // If roomId or uid is empty, performJoinRoom returns early, but the token, activity,
        // callback and logger session set above remain, so leaveRoom still has a session to end.
        performJoinRoom(roomId, uid, token);
    }

    /**
     * Returns the engine's result, or -1 when there is no engine. The log shows the token only
     * when it is null or empty and masks it otherwise.
     */
    public int renewToken(String token) {
        mLogger.logApi("renewToken", "token:" + (TextUtils.isEmpty(token) ? token : "***") + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            return mRtcEngine.renewToken(token);
        }
        return -1;
    }

    /**
     * An empty room or uid stops here without creating an engine. Otherwise the engine is created
     * and configured, the stored profile is applied and the channel is joined. If creation fails,
     * mRtcEngine stays null and no join is attempted.
     */
    private void performJoinRoom(String roomId, String uid, String token) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(uid)) {
            VoiceLogger.logDebug("{gsdk_voice}", "RtcVoice: perfrom join room, but roomId == null || uid = null.");
            return;
        }
        VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: perform join room.");
        mLogger.logApi("performJoinRoom", "room_id:" + roomId + " uid:" + uid + " token:" + (TextUtils.isEmpty(token) ? token : "***"));
        initRtcEngine(mActivity);
        if (mRtcEngine == null) {
            return;
        }

        VoiceLogger.logVerboseFormat("{gsdk_voice}", "RtcVoice: setAudioPerfProfile success,AudioPerfProfile value %s", mAudioPerfProfile);
        // Maps the module's profile enum onto the engine's, so it is in place before joinChannel;
        // null or any other value falls through to AUTO.
        if (mAudioPerfProfile == AudioPerfProfile.AUDIO_PERF_PROFILE_LOW) {
            mRtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_LOW);
        } else if (mAudioPerfProfile == AudioPerfProfile.AUDIO_PERF_PROFILE_MID) {
            mRtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_MID);
        } else if (mAudioPerfProfile == AudioPerfProfile.AUDIO_PERF_PROFILE_HIGH) {
            mRtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_HIGH);
        } else {
            mRtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_AUTO);
        }

        // The return value is not checked, so this method reports nothing to the caller directly.
        mRtcEngine.joinChannel(token, roomId, null, uid);
    }

    /**
     * Does nothing if an engine already exists. The native loader and the flavor parameters are
     * static settings made before create, and the instance settings follow only once create has
     * returned non-null.
     */
    private void initRtcEngine(Context context) {
        if (mRtcEngine != null) {
            VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: init RtcEngine, rtcEngine isn't null.");
            return;
        }
        mLogger.logApi("initRtcEngineIfNull", "context:" + context);
        // The handler has to exist before create, which takes it; it wraps mCallback, so joinRoom
        // must set mCallback first.
        mEngineHandler = new RtcEngineHandler(this, mCallback);
        VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: RtcEngine create");


        // The system library path is tried first, and if that throws, the wrapper loader is tried
        // with the context; false is returned only when both fail.
        RtcEngine.setRtcNativeLibraryLoader(new RtcNativeLibraryLoader() {
            @Override
            public boolean load(String libName) {
                try {
                    System.loadLibrary(libName);
                }catch (Throwable e){
                    try {
                        NativeLibraryLoader.loadLibrary(libName, context);
                    } catch (Throwable e1) {
                        VoiceLogger.logError("{gsdk_voice}", "load so error:" + e1.getLocalizedMessage());
                        return false;
                    }
                }
                return true;
            }
        });

        // 海外默认Global rtc节点
        if (FlavorUtilKt.isI18nFlavor()) {
            // Set as a static parameter before create in the international flavor, so the new
            // engine reads its config, signaling and access hosts from it.
            String rtcConfigCenterCustom =
                "{\"config_hosts\":[\"rtcg.bytevcloud.com\"],"
                    + "\"signaling_hosts\":[\"rtcwsg.bytevcloud.com\"],"
                    + "\"access_hosts\":[\"rtcg-access.bytevcloud.com\"]}";
            RtcEngine.setParameters(rtcConfigCenterCustom);
        }
        // Read once per engine; the client role, volume indication and default remote mute come
        // from it.
        RtcConfig rtcConfig = mRtcService.getRtcConfig();
        // The application context is passed, so the activity itself is not handed to the engine.
        mRtcEngine = RtcEngine.create(context.getApplicationContext(), mRtcService.getRtcAppId(), mEngineHandler);
        if (mRtcEngine == null) {
            VoiceLogger.logError("{gsdk_voice}", "RtcVoice: RtcEngine create return null");
            return;
        }


        RtcEngine.setDeviceId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
        mRtcEngine.setChannelProfile(RtcEngine.CHANNEL_PROFILE_TYPE.CHANNEL_PROFILE_GAME);
        // With no team id the engine runs in general mode and the configured client role applies.
        // With a team id it runs in local-audio mode with the team id and the range-audio flag,
        // and the client role is not applied.
        if (TextUtils.isEmpty(mTeamId)) {
            mRtcEngine.SetRtcMode(RtcEngine.RtcMode.RTC_MODE_GENERAL);
            applyClientRole(rtcConfig.getClientRole());
        } else {
            mRtcEngine.SetRtcMode(RtcEngine.RtcMode.RTC_MODE_LOCAL_AUDIO);
            mRtcEngine.SetTeamId(mTeamId);
            mRtcEngine.EnableRangeAudio(mRangeAudioEnabled);
            VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: EnableRangeAudio has executed.");
        }

        mRtcEngine.enableAudioVolumeIndication(rtcConfig.getVolumeIndicationInternal(), rtcConfig.getVolumeIndicationSmooth());
        mRtcEngine.setDefaultMuteAllRemoteAudioStreams(rtcConfig.isDefaultMuteAllRemote());

        // The result arrives through a callback, which reads mRtcEngine again at that time and
        // passes the emulator type on only if an engine still exists.
        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        if (secureService != null) {
            secureService.isEmulatorBackUp(new ISecureEmulatorCallback() {
                @Override
                public void OnSuccess(boolean isEmulator, String msg) {
                    VoiceLogger.logDebug("{gsdk_voice}", "fetch Emulator Info success, isEmulator: " + isEmulator + ", msg: " + msg);
                    if (isEmulator) {
                        if (mRtcEngine != null) {
                            try {
                                JSONObject emulatorJson = new JSONObject();
                                emulatorJson.put("simulator_type", msg);
                                mRtcEngine.setParameters(emulatorJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            VoiceLogger.logDebug("{gsdk_voice}", "fetch Emulator Info success, but rtcEngine is null");
                        }
                    }
                }

                @Override
                public void OnFailed(GSDKError error) {
                    VoiceLogger.logDebug("{gsdk_voice}", "fetch Emulator Info fail, error: " + error.toString());
                }
            });
        }

        // This comes after applyClientRole, so for roles 2 and the default branch
        // mDefaultLocalAudio decides the final local-audio state; for example, role 2 with the
        // default true ends with local audio enabled but the stream still muted.
        applyLocalAudioEnabled("initRtcEngineIfNull", mDefaultLocalAudio);
        mLocalAudioEnabled = mDefaultLocalAudio;
    }

    /**
     * Role 3 sets the engine's silent-audience role. Role 2 mutes and disables local audio, and
     * any other value, such as 0 or 1, unmutes and enables it. No branch updates
     * mLocalAudioEnabled.
     */
    private void applyClientRole(int clientRole) {
        if (mRtcEngine == null) {
            return;
        }
        switch (clientRole) {
            case 3:
                mRtcEngine.setClientRole(RtcEngine.CLIENT_ROLE_TYPE.CLIENT_ROLE_SILENT_AUDIENCE);
                break;
            case 2:
                mRtcEngine.muteLocalAudioStream(true);
                mRtcEngine.enableLocalAudio(false);
                break;
            default:
                mRtcEngine.muteLocalAudioStream(false);
                mRtcEngine.enableLocalAudio(true);
                break;
        }
    }

    /**
     * joinRoom attaches one of these to the activity with that join's token. onPause, onStop and
     * onDestroy act only while the token still matches mToken; onStart and onResume do not check
     * it and act on whatever engine exists.
     */
    public class ActivityLifecycleListener implements LifecycleFragment.FragmentLifecycleCallback {
        public String token;

        public ActivityLifecycleListener(String token) {
            this.token = token;
        }

        @Override
        public void onStart(Activity act) {
            VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: fragment onStart, rtc enableAudio.");
            mLogger.logEvent("onStart", "engine:" + mRtcEngine);
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalAudioStream(false);
                mRtcEngine.muteAllRemoteAudioStreams(false);
                applyLocalAudioEnabled("FragmentLifecycleListener.onStart", mLocalAudioEnabled);
            }
        }

        @Override
        public void onResume(Activity act) {
            RtcEngine rtcEngine = mRtcEngine;
            mLogger.logEvent("onResume", "engine:" + rtcEngine);
            if (rtcEngine != null) {
                VoiceLogger.logVerboseFormat("{gsdk_voice}", "RtcVoice: Fragment onResume, mDisableMicrophone=%s, mMuteAllUids=%s, mMuteUids=%s",
                        mDisableMicrophone, mMuteAllUids, mMuteUids.toString());
                rtcEngine.muteLocalAudioStream(mDisableMicrophone);
                // In team mode all remote audio stays muted until a receive mode other than
                // UNDEFINED has been set. For example, after setAudioReceiveMode(TEAM) resume
                // unmutes everyone, and the per-uid mutes below still apply.
                if (TextUtils.isEmpty(mTeamId)) {
                    rtcEngine.muteAllRemoteAudioStreams(mMuteAllUids);
                } else {
                    rtcEngine.muteAllRemoteAudioStreams(mAudioReceiveMode == RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED);
                }
                for (String muteUid : mMuteUids) {
                    rtcEngine.muteRemoteAudioStream(muteUid, true);
                }
            }
            requestAudioFocus(act);
        }

        @Override
        public void onPause(Activity act) {
            mLogger.logEvent("onPause", "token equals:" + token.equals(mToken) + " engine:" + mRtcEngine);
            if (!token.equals(mToken)) {
                // token不相等，说明此实例生命周期已经被结束了
                VoiceLogger.logInfo("{gsdk_voice}", "RtcVoice: ignore onPause, because mToken isn't lastest token.");
                return;
            }
            RtcEngine rtcEngine = mRtcEngine;
            if (rtcEngine != null) {
                VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: fragment onPause, rtc muteLocalStream and muteAllRemoteStream.");
                rtcEngine.muteLocalAudioStream(true);
                rtcEngine.muteAllRemoteAudioStreams(true);
            }
            abandonAudioFocus(act);
        }

        @Override
        public void onStop(Activity act) {
            mLogger.logEvent("onStop", "token equals:" + token.equals(mToken) + " engine:" + mRtcEngine);
            if (!token.equals(mToken)) {
                // token不相等，说明此实例生命周期已经被结束了
                VoiceLogger.logInfo("{gsdk_voice}", "RtcVoice: ignore onStop, because mToken isn't lastest token.");
                return;
            }
            VoiceLogger.logDebug("{gsdk_voice}", "RtcVoice: fragment onStop, rtc disableAudio.");
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalAudioStream(true);
                mRtcEngine.muteAllRemoteAudioStreams(true);
                applyLocalAudioEnabled("FragmentLifecycleListener.onStop", false);
            }
        }

        @Override
        public void onDestroy(Activity act) {
            mLogger.logEvent("onDestroy", "token equals:" + token.equals(mToken) + " engine:" + mRtcEngine);
            if (token.equals(mToken)) {
                // 当且仅当onDestroy的token与当前最新token相同，才执行leaveRoom；
                VoiceLogger.logDebug("{gsdk_voice}", "RtcVoice: fragment onDestory, perform to leaveRoom.");
                leaveRoom();
            }
        }


        /**
         * Below API 26 the legacy call with a null listener and the music stream is used; from API
         * 26 an AudioFocusRequest for AUDIOFOCUS_GAIN is built. The result is not checked.
         */
        private void requestAudioFocus(Context context) {
            Context applicationContext = context.getApplicationContext();
            AudioManager am = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                } else {
                    AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build();
                    am.requestAudioFocus(audioFocusRequest);
                }
            }
        }

        /**
         * Chooses the call by API level in the same way as requestAudioFocus; on API 26 and later
         * a new request with the same gain is built and passed.
         */
        private void abandonAudioFocus(Context context) {
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    am.abandonAudioFocus(null);
                } else {
                    AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build();
                    am.abandonAudioFocusRequest(audioFocusRequest);
                }
            }
        }
    }

    /**
     * This only asks the engine to leave; destroying the engine and clearing mRtcEngine happen in
     * onLeaveChannel.
     */
    private void leaveChannel() {
        if (mRtcEngine != null) {
            VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: leaveChannel and destroy RtcEngine.");
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * With an engine this returns the role it was given, so setClientRole(3) returns 3; without
     * one it returns -1. The engine's own results are not checked.
     */
    public int setClientRole(int role) {
        mLogger.logApi("setClientRole", "clientRole:" + role + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            applyClientRole(role);
            return role;
        } else {
            return -1;
        }
    }

    /**
     * When unmuting after a recording failure, local audio is enabled again first.
     * mDisableMicrophone changes only when the engine returns 0, so onResume restores the last
     * value the engine accepted; any other result, or no engine, gives -1.
     */
    public int disableMicrophone(boolean disable) {
        mLogger.logApi("disableMicrophone", "disable:" + disable + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            // recording 失败过时本地音频已被关闭，这里重新 enable local audio
            if (!disable && mRecordingFailed) {
                VoiceLogger.logInfo("{gsdk_voice}", "need enable local audio, becase of enable micophone and recording failed once.");
                applyLocalAudioEnabled("disableMicrophone", true);
                mLocalAudioEnabled = true;
            }
            if (mRtcEngine.muteLocalAudioStream(disable) == 0) {
                mDisableMicrophone = disable;
                return 0;
            }
        }
        return -1;
    }

    public String getTeamId() {
        return mTeamId;
    }

    /**
     * The tracked state is updated whatever the engine returns, and onStart restores this value.
     */
    public int enableLocalAudio(boolean enable) {
        mLogger.logApi("enableLocalAudio", "ennable:" + enable + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            applyLocalAudioEnabled("enableLocalAudio", enable);
            mLocalAudioEnabled = enable;
            return 0;
        }
        return -1;
    }


    /**
     * Allowed only before an engine exists: it stores the flag and returns 0, otherwise it returns
     * -1 and changes nothing.
     */
    public int enableRangeAudio(boolean enable) {
        mLogger.logApi("enableRangeAudio", "enable:" + enable + " engine:" + mRtcEngine);
        if (mRtcEngine == null) {
            this.mRangeAudioEnabled = enable;
            return 0;
        }
        return -1;
    }

    /**
     * The flag is saved only when the engine returns 0; outside team mode onResume applies it
     * again.
     */
    public int muteAllUsers(boolean mute) {
        mLogger.logApi("muteAllUsers", "mute:" + mute + " engine:" + mRtcEngine);
        if (mRtcEngine != null && mRtcEngine.muteAllRemoteAudioStreams(mute) == 0) {
            this.mMuteAllUids = mute;
            return 0;
        }
        return -1;
    }

    /**
     * On success, mute adds the uid and unmute removes it; the set ignores duplicates, and
     * removing an absent uid changes nothing.
     */
    public int muteUser(String uid, boolean mute) {
        mLogger.logApi("muteUser", "uid:" + uid + " mute:" + mute + " engine:" + mRtcEngine);
        if (mRtcEngine != null && mRtcEngine.muteRemoteAudioStream(uid, mute) == 0) {
            if (mute) {
                mMuteUids.add(uid);
            } else {
                mMuteUids.remove(uid);
            }
            return 0;
        }
        return -1;
    }

    /**
     * With an active token, it clears the token first so this session's listener stops acting,
     * resets the mute and receive state, asks the engine to leave and detaches from the activity.
     * mRtcEngine is not cleared here, so joinRoom still refuses until onLeaveChannel runs. The
     * profile, range flag and default local audio carry over to the next join.
     */
    public void leaveRoom() {
        mLogger.logApi("leaveRoom", "lastToken:" + mToken);

        if (mToken != null) { // 代表已经joinRoom
            mToken = null; // 此token被清除，那么此时活着的 activity lifecycle 方法对应的就是之前 joinRoom 中产生的 ActivityLifecycleListener
            // 都会在 token判断时，都会因为 lastToken != nullToken 而直接终止
            VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: perfrom leave room.");
            mDisableMicrophone = false;
            mMuteAllUids = false;
            mAudioReceiveMode = RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED;
            mMuteUids.clear();
            leaveChannel();

            mTeamId = null;
            mRecordingFailed = false;
            // detach needs mActivity, so the field is cleared only after this call.
            FragmentLifecycleHelper.detach(mActivity);
            mActivity = null;

            mLogger.endSession();

        } else {
            // Without a token, the only work is releasing the callback of an earlier join, if
            // there was one.
            if (mCallback == null) {
                VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: rtcEngine has been released.( joinRoom has not been invoked )");
            } else {
                VoiceLogger.logVerbose("{gsdk_voice}", "RtcVoice: rtcEngine has been released.");
                mCallback.release();
            }
        }
    }

    @Override
    public void onUserJoin(String uid, String reason) {
        mLogger.logUserJoin(uid, reason, "join");
    }

    @Override
    public void onUserRejoin(String uid, String reason) {
        mLogger.logUserJoin(uid, reason, "rejoin");
    }

    @Override
    public void onUserStateChanged(String uid, int stateCode) {
        mLogger.logUserStateChanged(uid);
    }

    @Override
    public void onUserMuteRemote(String uid, boolean muted) {
        mLogger.logUserMuteRemote(uid, muted);
    }

    @Override
    public void onUserEnableRemote(String uid, boolean enable) {
        mLogger.logUserEnableRemote(uid, enable);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        mLogger.logRemoteAudioStats(stats);
    }

    @Override
    public void onUserSpeaking(String uid) {
        mLogger.logUserSpeaking(uid);
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        mLogger.logEvent("onUserOffline", "uid:" + uid + " reason:" + reason);
    }

    @Override
    public void onStreamAdd(ByteStream streamInfo) {
        mLogger.logEvent("onStreamAdd", "stream:" + streamInfo);
    }

    @Override
    public void onStreamRemove(ByteStream streamInfo, IRtcEngineEventHandler.RtcStreamRemoveReason removeReason) {
        mLogger.logEvent("onStreamRemove", "stream: " + streamInfo + " removeReason: " + removeReason);
    }

    @Override
    public void onMuteAllRemoteAudio(String uid, boolean muted) {
        mLogger.logEvent("onMuteAllRemoteAudio", "uid:" + uid + " muted:" + muted);
    }

    @Override
    public void onUserEnableLocalAudio(String uid, boolean enabled) {
        mLogger.logEvent("onUserEnableLocalAudio", "uid:" + uid + " enable:" + enabled);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        mLogger.logEvent("onConnectionStateChanged", "state: " + state + "reason: " + reason);
    }

    /**
     * Passes whether a team id is set along with the event; it relies on the mCallback that
     * joinRoom set.
     */
    @Override
    public void onUserMuteAudio(String uid, boolean muted) {
        boolean isTeam = !TextUtils.isEmpty(mTeamId);
        mLogger.logEvent("onUserMuteAudio", "isTeam:" + isTeam + " uid:" + uid + " muted:" + muted);
        mCallback.onUserMuteAudio(isTeam, uid, muted);
    }

    @Override
    public void onRoomTokenExpire() {
        mLogger.logEvent("onRoomTokenExpire", "token is expired.");
        mCallback.error(-1000, "token is expired.");
    }

    @Override
    public void onWarning(int warning) {
        mLogger.logEvent("onWarning", "code:" + warning + " engine:" + mRtcEngine);
        // -5003: BRWARN_ADM_RECORDING_START_FAIL
        if (warning == -5003) {
            mRecordingFailed = true;
            if (mRtcEngine != null) {
                VoiceLogger.logInfo("{gsdk_voice}", "onWarning: BRWARN_ADM_RECORDING_START_FAIL, disable local audio.");
                applyLocalAudioEnabled("onWarning", false);
                mLocalAudioEnabled= false;
            }
        }
    }

    @Override
    public void onError(int errorCode, String desc) {
        mLogger.logEvent("onError", "errorCode:" + errorCode + " desc:" + desc);
    }

    @Override
    public void onErrorAndLeaveRoom() {
        mLogger.logEvent("onErrorAndLeaveRoom", "");
        Activity activity = mActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> leaveRoom());
        }
    }

    @Override
    public void onLeaveChannel() {
        mLogger.logEvent("onLeaveChannel", "");
        mCallback.release();
        mEngineHandler = null;
        if (isMainThread()) {
            RtcEngine.destroy();
            mRtcEngine = null;
        } else {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(3).execute(new Runnable() {
                @Override
                public void run() {
                    RtcEngine.destroy();
                    mRtcEngine = null;
                }
            });
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Clamps the volume to 0..100, so 150 becomes 100 and -5 becomes 0. The engine's result is
     * dropped, and without an engine nothing happens.
     */
    public void adjustRemoteAudioVolume(String uid, int volume) {
        mLogger.logApi("adjustRemoteAudioVolume", "uid:" + uid + " volume:" + volume + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            if (volume < 0) {
                volume = 0;
            } else if (volume > 100) {
                volume = 100;
            }
            mRtcEngine.AdjustRemoteAudioVolume(uid, volume);
        }
    }

    /**
     * Ignored once an engine exists; performJoinRoom applies the stored profile at the next join.
     */
    public void setAudioPerfProfile(AudioPerfProfile profile) {
        mLogger.logApi("setAudioPerfProfile", "profile:" + profile + " engine:" + mRtcEngine);
        if (mRtcEngine == null) {
            mAudioPerfProfile = profile;
        }
    }

    // 调整当前采集的信号量
    public int adjustRecordingSignalVolume(int volume) {
        // Unlike the playback variant, the volume goes to the engine unclamped; the engine's
        // result is returned, or -1 without an engine.
        mLogger.logApi("adjustRecordingSignalVolume", "volume:" + volume + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            return mRtcEngine.adjustRecordingSignalVolume(volume);
        }
        return -1;
    }

    // 调整远端完成混音后播放音量
    public int adjustPlaybackSignalVolume(int volume) {
        // Clamps the volume to 0..200, so 250 becomes 200 and -3 becomes 0, then returns the
        // engine's result.
        mLogger.logApi("adjustPlaybackSignalVolume", "volume:" + volume + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            if (volume < 0) {
                volume = 0;
            } else if (volume > 200) {
                volume = 200;
            }
            return mRtcEngine.adjustPlaybackSignalVolume(volume);
        }
        return -1;
    }

    /**
     * Accepted only before the engine is created. A non-empty id puts the next engine into
     * local-audio mode, and null or empty keeps general mode; leaveRoom sets it back to null.
     */
    public int setTeamId(String teamId) {
        if (mRtcEngine != null) {
            return -1;
        }
        this.mTeamId = teamId;
        return 0;
    }

    /**
     * TEAM and WORLD count as sending, and for them a past recording failure first turns local
     * audio back on. Any other mode reaches the engine as UNDEFINED.
     */
    public int setAudioSendMode(RangeAudioMode mode) {
        mLogger.logApi("setAudioSendMode", "mode:" + mode + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            boolean needEnableLocalStream = mode == RangeAudioMode.RANGE_AUDIO_MODE_TEAM || mode == RangeAudioMode.RANGE_AUDIO_MODE_WORLD;
            // recording 失败过时本地音频已被关闭，这里重新 enable local audio
            if (needEnableLocalStream && mRecordingFailed) {
                VoiceLogger.logInfo("{gsdk_voice}", "need enable local audio, becase of AudioSendMode is team_world and recording failed once.");
                applyLocalAudioEnabled("setAudioSendMode", true);
                mLocalAudioEnabled = true;
            }
            return mRtcEngine.SetAudioSendMode(toEngineRangeAudioMode(mode));
        }
        return -1;
    }

    /**
     * WORLD and TEAM map directly, and every other value, including UNDEFINED, maps to the
     * engine's UNDEFINED; a null mode throws NullPointerException at the switch.
     */
    private RtcEngine.RangeAudioMode toEngineRangeAudioMode(RangeAudioMode mode) {
        RtcEngine.RangeAudioMode rangeAudioMode;
        switch (mode) {
            case RANGE_AUDIO_MODE_WORLD:
                rangeAudioMode = RtcEngine.RangeAudioMode.RANGE_AUDIO_MODE_WORLD;
                break;
            case RANGE_AUDIO_MODE_TEAM:
                rangeAudioMode = RtcEngine.RangeAudioMode.RANGE_AUDIO_MODE_TEAM;
                break;
            default:
                rangeAudioMode = RtcEngine.RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED;
                break;
        }
        return rangeAudioMode;
    }

    /**
     * The mode is stored before the engine call, whatever that call returns, and onResume reads it
     * to decide remote muting in team mode.
     */
    public int setAudioReceiveMode(RangeAudioMode mode) {
        mLogger.logApi("setAudioReceiveMode", "mode:" + mode + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            mAudioReceiveMode = mode;
            return mRtcEngine.SetAudioRecvMode(toEngineRangeAudioMode(mode));
        }
        return -1;
    }

    /**
     * Passes the range to the engine without checking min against max; returns -1 without an
     * engine.
     */
    public int updateAudioReceiveRange(int min, int max) {
        mLogger.logApi("updateAudioReceiveRange", "minRange:" + min + " maxRange" + max + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            return mRtcEngine.UpdateAudioRecvRange(min, max);
        }
        return -1;
    }

    // update position
    public int updateSelfPosition(int x, int y, int z) {
        // Passes the coordinates straight to the engine and returns its result, or -1 without an
        // engine.
        mLogger.logApi("updateSelfPosition", "x:" + x + " y:" + y + " z:" + z + " engine:" + mRtcEngine);
        if (mRtcEngine != null) {
            return mRtcEngine.UpdateSelfPosition(x, y, z);
        }
        return -1;
    }


    /**
     * Every enableLocalAudio call goes through here with the caller's name in the log. Callers
     * update mLocalAudioEnabled themselves where they need to, and the engine's result is ignored.
     */
    private void applyLocalAudioEnabled(String methodName, boolean enable) {
        VoiceLogger.logDebug("{gsdk_voice}","RtcVoice: RTCEngine enableLocalAudio methodName: " + methodName + " enable: " + enable);
        if (mRtcEngine != null){
            mRtcEngine.enableLocalAudio(enable);
        }
    }

}
