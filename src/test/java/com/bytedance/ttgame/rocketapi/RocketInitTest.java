package com.bytedance.ttgame.rocketapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import standin.StandInServer;

/**
 * Rocket.init as the game's Application runs it: each start is a process of its own (a JVM running
 * {@link AppStart}) that keeps the device's storage between starts, against the stand-in server.
 */
public class RocketInitTest {

    private static StandInServer server;
    private static String closedUrl;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        StandInServer closed = StandInServer.start();
        closedUrl = closed.url();
        closed.stop();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Properties startApp(File storage, String serverUrl) throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath,
                "-Drobolectric.usePreinstrumentedJars=false", "-Dgsdk.server.url=" + serverUrl,
                "-Dapp.storage=" + storage, JUnitCore.class.getName(), AppStart.class.getName())
                .redirectErrorStream(true).redirectOutput(new File(storage, "start.log")).start();
        assertEquals(new String(Files.readAllBytes(new File(storage, "start.log").toPath())), 0, process.waitFor());
        Properties result = new Properties();
        try (FileInputStream in = new FileInputStream(new File(storage, "result.properties"))) {
            result.load(in);
        }
        return result;
    }

    @Test
    public void initEndsInTheDeviceIdTheServerIssuedAndTheNextStartKeepsIt() throws Exception {
        File storage = folder.newFolder();
        Properties first = startApp(storage, server.url());
        assertEquals("0", first.getProperty("code"));
        assertEquals("true", first.getProperty("mainThread"));
        String did = first.getProperty("did");
        assertFalse(did.isEmpty());
        // The launch event reached the server with the id it issued.
        assertTrue(server.events().stream().anyMatch(event -> "mgame_launch".equals(event.get("event").getAsString())
                && did.equals(event.getAsJsonObject("header").get("device_id").getAsString())));
        // The push library registered the device as a push sender at the start (push Task).
        assertTrue(server.pushSenders().stream().anyMatch(sender -> did.equals(sender.get("device_id").getAsString())));

        // The next start has no server to ask: the kept id is the result.
        Properties second = startApp(storage, closedUrl);
        assertEquals("0", second.getProperty("code"));
        assertEquals(did, second.getProperty("did"));
    }

    @Test
    public void unreachableServerEndsInTheInitTimeout() throws Exception {
        Properties result = startApp(folder.newFolder(), closedUrl);
        assertEquals("-901002", result.getProperty("code"));
    }
}
