package com.bytedance.ttgame.module.udp.bridge;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.StandInServer;

/** The scene network test as the game's engine starts it through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class UdpModuleTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
    }

    @Test
    public void aSceneTestPingsTheServersOfItsConfig() throws Exception {
        // The speed-test server: answers each ping with the same packet.
        DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        List<String> pings = new CopyOnWriteArrayList<>();
        Thread echoes = new Thread(() -> {
            byte[] buffer = new byte[128];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    echo.receive(packet);
                    pings.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    echo.send(packet);
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        echoes.start();
        // As on a device, frames come as the clock runs (the test counts them).
        ShadowChoreographer.setPaused(true);
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        server.services().addUdpServer(1, "127.0.0.1", echo.getLocalPort());
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> { });

        assertNull(GBridgeManager.call("tunnel_unity", "setExtraParams", "{\"param\":{\"level\":3}}"));
        GBridgeManager.call("tunnel_unity", "startUDPSceneTest", "{\"ip\":\"10.0.0.8:7000\",\"battleID\":\"battle-1\"}");
        for (int i = 0; i < 100 && pings.isEmpty(); i++) {
            HostRun.settle(100);
        }
        GBridgeManager.call("tunnel_unity", "endUDPSceneTest", null);
        echo.close();
        assertTrue(pings.toString(), !pings.isEmpty() && pings.get(0).contains("\"cmd\":\"ping\""));
    }
}
