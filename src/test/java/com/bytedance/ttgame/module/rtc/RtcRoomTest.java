package com.bytedance.ttgame.module.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioResult;
import com.bytedance.ttgame.module.rtc.api.IRtcService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.google.gson.JsonObject;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.PluginResultListener;
import com.peltetra.framework.UserByteDance;

import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Voice chat rooms from the game's plugin and through the service, against the stand-in server. */
public class RtcRoomTest extends WithStandInServer {

    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Waits for the first event starting with prefix, takes it, and answers the rest of it. */
    private String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    events.remove(event);
                    return event.substring(prefix.length());
                }
            }
            HostRun.settle(100);
        }
        throw new AssertionError(prefix + " in " + events);
    }

    private AudioCallback callback() {
        return new AudioCallback() {
            public void onSuccess(AudioResult result) { events.add("joined " + result.getUid()); }
            public void onError(GSDKError error) { events.add("error " + error.getCode()); }
            public void onUserJoined(String uid, int elapsed) { events.add("userJoined " + uid); }
            public void onLeaveChannel() { events.add("left"); }
        };
    }

    @Test
    public void theLoggedInGameGetsATokenEntersTheRoomSeesAnotherUserJoinAndLeaves() throws Exception {
        List<String[]> results = pluginResults();
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        HostRun.settle(1000);
        // The developer info's token URL, which the wrapper keeps from the first plugin start of this JVM.
        ByteDanceWrapper.getInstance().mGetRtcTokenUrl = server.url() + "/rtc/token";
        // Login sets up the IM module, which holds the game's Activity for the room.
        HostRun.call(plugin, "login", null);
        await("login", () -> results.stream().anyMatch(r -> r[0].equals(PluginResultListener.USER_ACTION) && r[1].equals("2")));

        HostRun.call(plugin, "getRtcToken", "{\"userId\":1001,\"roomId\":\"room1\"}");
        JsonObject token = awaitCustomResult(results, "getRtcToken").getAsJsonObject("params");
        assertEquals("room1", token.get("roomId").getAsString());
        HostRun.call(plugin, "enterRtcRoom", "{\"userId\":1001,\"roomId\":\"room1\",\"rtcToken\":\"" + token.get("rtcToken").getAsString() + "\"}");
        assertEquals("0", awaitCustomResult(results, "enterRtcRoom").get("code").getAsString());
        server.rtc().joinRoom("room1", "2002");
        assertEquals("1", awaitCustomResult(results, "enterRtcRoom").get("code").getAsString());

        HostRun.call(plugin, "exitRtcRoom", null);
        assertEquals("2", awaitCustomResult(results, "enterRtcRoom").get("code").getAsString());
        assertEquals(Set.of("2002"), server.rtc().rooms().get("room1"));
        // The engine is destroyed on the main thread; then a forged token is refused.
        HostRun.settle(300);
        HostRun.call(plugin, "enterRtcRoom", "{\"userId\":1001,\"roomId\":\"room1\",\"rtcToken\":\"rtc.forged\"}");
        assertEquals("-1", awaitCustomResult(results, "enterRtcRoom").get("code").getAsString());
        HostRun.settle(300);
    }

    @Test
    public void aForgedTokenIsRefusedAndTheRoomCanBeJoinedAfter() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        AudioCallback callback = callback();
        IRtcService rtc = Rocket.getInstance().getComponent(IRtcService.class);
        rtc.joinRoom(activity, "room2", "3003", "forged", callback);
        assertEquals("-1000", await("error "));
        HostRun.settle(500);
        assertTrue(events.toString(), events.isEmpty());

        // The refused join left nothing behind: a join with the token issued for it goes in.
        rtc.joinRoom(activity, "room2", "3003", server.rtc().issueToken("room2", "3003"), callback);
        assertEquals("3003", await("joined "));
        assertEquals(Set.of("3003"), server.rtc().rooms().get("room2"));
        // Once in a room, another join is refused until the room is left.
        rtc.joinRoom(activity, "room3", "3003", server.rtc().issueToken("room3", "3003"), callback);
        assertEquals("-3", await("error "));
        rtc.leaveRoom();
        await("left");
        HostRun.settle(300);
    }
}
