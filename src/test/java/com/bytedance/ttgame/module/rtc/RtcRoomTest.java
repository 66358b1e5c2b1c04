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
import com.peltetra.framework.extension.InstantMessagingModule;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Voice chat rooms through the service, with the game server's token, against the stand-in server. */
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
    public void theGameGetsATokenEntersTheRoomSeesAnotherUserJoinAndLeaves() throws Exception {
        List<String[]> results = pluginResults();
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        // The game server's token, as the plugin's getRtcToken asks for it at the developer info's
        // token URL (which the wrapper keeps from the first plugin start: pointed at this server).
        ByteDanceWrapper.getInstance().mGetRtcTokenUrl = server.url() + "/rtc/token";
        InstantMessagingModule.getInstance().getRtcToken(new JSONObject("{\"userId\":1001,\"roomId\":\"room1\"}"));
        JsonObject answer = awaitCustomResult(results, "getRtcToken");
        assertEquals("0", answer.get("code").getAsString());
        JsonObject token = answer.getAsJsonObject("params");
        assertEquals("room1", token.get("roomId").getAsString());

        IRtcService rtc = Rocket.getInstance().getComponent(IRtcService.class);
        rtc.joinRoom(activity, "room1", "1001", token.get("rtcToken").getAsString(), callback());
        assertEquals("1001", await("joined "));
        server.rtc().joinRoom("room1", "2002");
        assertEquals("2002", await("userJoined "));

        rtc.leaveRoom();
        await("left");
        // The engine is destroyed on the main thread.
        HostRun.settle(300);
        assertEquals(Set.of("2002"), server.rtc().rooms().get("room1"));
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
