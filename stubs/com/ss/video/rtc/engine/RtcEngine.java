// Stand-in for the RTC engine SDK (com.ss.video.rtc.engine.RtcEngine), a plain one: it captures and
// plays no audio and loads no native code. One engine exists between create and destroy.
// joinChannel asks the RTC server to let uid into the room with the token (POST /rtc/join), then
// keeps asking for the room's users (GET /rtc/room, which answers when they change) and reports
// each other user joining and leaving; leaveChannel leaves the room (POST /rtc/leave). The server is
// https://<first access host of setParameters' access_hosts, else rtc.standin.local>, reached
// through the network stand-in's client (so the server gsdk.server.url names answers). Events go
// to the handler on the engine's own threads. The audio settings answer 0 (done) and change nothing.
package com.ss.video.rtc.engine;

import android.content.Context;

import com.bytedance.ttnet.TTNetInit;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;
import com.ss.video.rtc.engine.loader.RtcNativeLibraryLoader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RtcEngine {
    /** The code reported when the RTC server can't be reached. */
    public static final int ERROR_CODE_CONNECT_FAILED = -1001;

    public enum AudioPerfProfile { AUDIO_PERF_PROFILE_AUTO, AUDIO_PERF_PROFILE_LOW, AUDIO_PERF_PROFILE_MID, AUDIO_PERF_PROFILE_HIGH }

    public enum CHANNEL_PROFILE_TYPE { CHANNEL_PROFILE_GAME }

    public enum RtcMode { RTC_MODE_GENERAL, RTC_MODE_LOCAL_AUDIO }

    public enum CLIENT_ROLE_TYPE { CLIENT_ROLE_SILENT_AUDIENCE }

    public enum RangeAudioMode { RANGE_AUDIO_MODE_UNDEFINED, RANGE_AUDIO_MODE_TEAM, RANGE_AUDIO_MODE_WORLD }

    private static volatile String host = "rtc.standin.local";
    private static volatile String deviceId = "";
    private static RtcEngine engine;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private final Set<String> users = new HashSet<>();
    private volatile boolean joined;
    private volatile String room;
    private volatile String uid;
    private volatile String token;
    private volatile String known = "";
    private long joinedAt;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static void setRtcNativeLibraryLoader(RtcNativeLibraryLoader loader) {
    }

    /** Engine parameters as JSON; access_hosts chooses the RTC server. */
    public static void setParameters(String parameters) {
        JsonElement hosts = JsonParser.parseString(parameters).getAsJsonObject().get("access_hosts");
        if (hosts != null && hosts.isJsonArray() && hosts.getAsJsonArray().size() > 0) {
            host = hosts.getAsJsonArray().get(0).getAsString();
        }
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (engine == null) {
            engine = new RtcEngine(appId, handler);
        }
        return engine;
    }

    public static void setDeviceId(String id) {
        deviceId = id == null ? "" : id;
    }

    public static synchronized void destroy() {
        if (engine != null) {
            engine.thread.shutdownNow();
            engine = null;
        }
    }

    public int joinChannel(String token, String room, String info, String uid) {
        thread.execute(() -> join(token, room, uid));
        return 0;
    }

    public void leaveChannel() {
        thread.execute(this::leave);
    }

    public int renewToken(String token) {
        thread.execute(() -> this.token = token);
        return 0;
    }

    private void join(String token, String room, String uid) {
        long start = System.currentTimeMillis();
        JsonObject answer = call("rtc/join", room, uid, token);
        if (code(answer) != 0) {
            handler.onError(answer == null ? ERROR_CODE_CONNECT_FAILED : code(answer));
            return;
        }
        this.room = room;
        this.uid = uid;
        this.token = token;
        joinedAt = System.currentTimeMillis();
        joined = true;
        handler.onJoinChannelSuccess(room, uid, (int) (joinedAt - start));
        update(answer);
        Thread poller = new Thread(this::poll, "rtc-room");
        poller.setDaemon(true);
        poller.start();
    }

    private void poll() {
        while (joined) {
            JsonObject answer = call("rtc/room", room, uid, token);
            if (code(answer) != 0) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
            update(answer);
        }
    }

    /** Reports the users that joined or left since the last answer. */
    private synchronized void update(JsonObject answer) {
        if (!joined || code(answer) != 0) {
            return;
        }
        Set<String> now = new TreeSet<>();
        for (JsonElement user : answer.getAsJsonObject("data").getAsJsonArray("users")) {
            now.add(user.getAsString());
        }
        known = String.join(",", now);
        now.remove(uid);
        for (String user : now) {
            if (users.add(user)) {
                handler.onUserJoined(user, (int) (System.currentTimeMillis() - joinedAt));
            }
        }
        for (String user : new HashSet<>(users)) {
            if (!now.contains(user)) {
                users.remove(user);
                handler.onUserOffline(user, 0);
            }
        }
    }

    private void leave() {
        if (joined) {
            synchronized (this) {
                joined = false;
                users.clear();
            }
            call("rtc/leave", room, uid, token);
        }
        handler.onLeaveChannel();
    }

    private static int code(JsonObject answer) {
        return answer == null || !answer.has("code") ? -1 : answer.get("code").getAsInt();
    }

    /** The server's JSON answer, or null when it can't be reached. */
    private JsonObject call(String path, String room, String uid, String token) {
        JsonObject request = new JsonObject();
        request.addProperty("app_id", appId);
        request.addProperty("device_id", deviceId);
        request.addProperty("room_id", room);
        request.addProperty("user_id", uid);
        request.addProperty("token", token);
        HttpUrl url = HttpUrl.get("https://" + host + "/" + path);
        Request.Builder builder = new Request.Builder();
        if (path.equals("rtc/room")) {
            builder.url(url.newBuilder().addQueryParameter("room_id", room).addQueryParameter("user_id", uid)
                    .addQueryParameter("token", token).addQueryParameter("users", known).build());
        } else {
            builder.url(url).post(RequestBody.create(MediaType.get("application/json"), request.toString()));
        }
        try (Response response = TTNetInit.getClient().newCall(builder.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void SetAudioPerfProfile(AudioPerfProfile profile) {
    }

    public void setChannelProfile(CHANNEL_PROFILE_TYPE profile) {
    }

    public void SetRtcMode(RtcMode mode) {
    }

    public void SetTeamId(String teamId) {
    }

    public void EnableRangeAudio(boolean enable) {
    }

    public void enableAudioVolumeIndication(int interval, int smooth) {
    }

    public void setDefaultMuteAllRemoteAudioStreams(boolean mute) {
    }

    public void setClientRole(CLIENT_ROLE_TYPE role) {
    }

    public int muteLocalAudioStream(boolean mute) {
        return 0;
    }

    public void enableLocalAudio(boolean enable) {
    }

    public int muteAllRemoteAudioStreams(boolean mute) {
        return 0;
    }

    public int muteRemoteAudioStream(String uid, boolean mute) {
        return 0;
    }

    public void AdjustRemoteAudioVolume(String uid, int volume) {
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int SetAudioSendMode(RangeAudioMode mode) {
        return 0;
    }

    public int SetAudioRecvMode(RangeAudioMode mode) {
        return 0;
    }

    public int UpdateAudioRecvRange(int min, int max) {
        return 0;
    }

    public int UpdateSelfPosition(int x, int y, int z) {
        return 0;
    }
}
