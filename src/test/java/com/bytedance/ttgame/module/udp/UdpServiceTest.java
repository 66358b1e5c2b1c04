/*
 * Drives the UDP scene test through the plugin's startManually and endManually calls and checks
 * the manual job the UDP service keeps for it. On a first run no UDP servers are configured, and
 * the job completes on its own without being cancelled. Then a loopback echo server is registered
 * under region 7, and a second run pings it. That run's mgame_udp event is checked for the scene's
 * tag and address, the region, no loss, a minimum delay of at least the echo's 5 ms sleep, and a
 * positive score. endManually then cancels the job.
 */
package com.bytedance.ttgame.module.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.udp.api.IUdpService;
import com.google.gson.JsonObject;
import com.peltetra.framework.UserByteDance;

import org.junit.Test;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Optional;

import example.HostRun;
import standin.WithStandInServer;

/** The game's UDP scene test, against the stand-in server's config and a UDP echo server on this machine. */
public class UdpServiceTest extends WithStandInServer {

    @Test
    public void theSceneTestEndsWithoutServersOtherwisePingsThemAndReportsItsResultsUntilEnded() throws Exception {
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        // The cast reaches the concrete service so the test can read the state of its manual job.
        UdpService udp = (UdpService) ModuleManager.INSTANCE.getService(IUdpService.class);
        String scene = "{\"address\":\"10.1.2.3:7000\",\"tag\":\"battle-42\"}";

        // No servers to test: the config has none, and the scene test ends there.
        HostRun.call(plugin, "startManually", scene);
        await("the scene test without config ended", () -> udp.getMJobManually().isCompleted());
        assertFalse(udp.getMJobManually().isCancelled());

        // Port 0 on loopback takes a free port; closing the socket at the end of the block makes
        // receive throw, which ends the echo thread.
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[128], 128);
                try {
                    while (true) {
                        // receive shrinks the packet's length to the datagram just received, so
                        // the length is reset to the full buffer before each wait.
                        packet.setLength(128);
                        echo.receive(packet);
                        // a network's delay: the tester counts a reply in the same millisecond as lost
                        Thread.sleep(5);
                        echo.send(packet);
                    }
                } catch (IOException | InterruptedException closed) {
                    // the test is over
                }
            }).start();
            server.services().addUdpServer(7, "127.0.0.1", echo.getLocalPort());
            HostRun.call(plugin, "startManually", scene);
            await("the scene test's report", () -> report().isPresent());
            JsonObject result = report().get().getAsJsonObject("params");
            assertEquals("battle-42", result.get("battle_id").getAsString());
            assertEquals("10.1.2.3:7000", result.get("game_svr_ip").getAsString());
            assertEquals(7, result.get("region_id").getAsInt());
            assertEquals(0.0, result.get("lost").getAsDouble(), 0);
            // Each reply is held back 5 ms, so the smallest round trip the tester measures is at
            // least 5.
            assertTrue(result.get("min").getAsLong() >= 5);
            assertTrue(result.get("score").getAsDouble() > 0);
        }
        HostRun.call(plugin, "endManually", null);
        assertTrue(udp.getMJobManually().isCancelled());
    }

    /**
     * The first event named mgame_udp among those the server has recorded, or empty while none has
     * arrived.
     */
    private static Optional<JsonObject> report() {
        return server.events().stream().filter(event -> event.get("event").getAsString().equals("mgame_udp")).findFirst();
    }
}
