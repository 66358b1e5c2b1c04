/*
 * Starts the UDP scene test through the bridge channel "tunnel_unity" instead of the plugin, under
 * the Robolectric runner. After the game starts and settles, the bridge is set up with the game
 * activity and a callback that drops every message. A loopback echo server is registered under
 * region 7 and extra params are set. startUDPSceneTest then runs until the server records an
 * mgame_udp event. That report must carry the battle id, the address and the extra params as a
 * JSON string.
 */
package com.bytedance.ttgame.module.udp.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Optional;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The scene network test as the game's engine starts it through the bridge, with its extra params. */
@RunWith(RobolectricTestRunner.class)
public class UdpModuleTest extends WithStandInServer {

    @Test
    public void aSceneTestStartedThroughTheBridgeReportsItsBattleAndExtraParams() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> { });
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[128], 128);
                try {
                    while (true) {
                        packet.setLength(128);
                        echo.receive(packet);
                        // This echo replies at once, since only the report's fields are checked
                        // here, not its timings.
                        echo.send(packet);
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();
            server.services().addUdpServer(7, "127.0.0.1", echo.getLocalPort());

            // setExtraParams answers null; the object under "param" is what the report later
            // carries as extraParams.
            assertNull(GBridgeManager.call("tunnel_unity", "setExtraParams", "{\"param\":{\"level\":3}}"));
            GBridgeManager.call("tunnel_unity", "startUDPSceneTest", "{\"ip\":\"127.0.0.1:7000\",\"battleID\":\"battle-1\"}");
            await("the scene test's report", () -> report().isPresent());
        }
        // The report was already recorded before the echo socket closed, so the scene test is
        // ended first and the report read afterwards.
        GBridgeManager.call("tunnel_unity", "endUDPSceneTest", null);
        JsonObject result = report().get().getAsJsonObject("params");
        // Joining the three fields into one string lets a single assertion show all of them when
        // any one differs; the level reads 3.0 in the report.
        assertEquals("battle-1 127.0.0.1:7000 {\"level\":3.0}", result.get("battle_id").getAsString() + " "
                + result.get("game_svr_ip").getAsString() + " " + result.get("extraParams").getAsString());
    }

    private static Optional<JsonObject> report() {
        return server.events().stream().filter(event -> event.get("event").getAsString().equals("mgame_udp")).findFirst();
    }
}
