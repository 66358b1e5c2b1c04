/*
 * Drives the main component's bridge as a game engine would. Each test starts the host game, opens
 * the bridge named tunnel_unity with a sink that records each message the SDK pushes as "name
 * json", then sends intents or bridge calls and checks the messages or the server. The deep-link
 * test checks that a link handled before the bridge opens is still delivered, ahead of a link sent
 * afterwards. The upload test sends one good and one bad file. The experiment test checks that a
 * registered experiment takes the server's group.
 */
package com.bytedance.ttgame.module.main.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The main component's bridge modules as the game's engine uses them. */
@RunWith(RobolectricTestRunner.class)
public class MainBridgeTest extends WithStandInServer {

    @Test
    public void deepLinksReachTheGameWhetherTheyComeBeforeOrAfterTheBridgeOpens() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        // A new game process: no bridge module yet (the test JVM keeps an earlier test's statics).
        AppServiceModule.isAppServiceModuleRegisted = false;
        IRocketApi rocket = Rocket.getInstance().getComponent(IRocketApi.class);
        // Sent before init, so no bridge exists yet; the expected list below shows this link still
        // arrives, and first.
        rocket.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=1")));
        List<String> messages = new CopyOnWriteArrayList<>();
        // The sink appends "name json"; a copy-on-write list lets callbacks from other threads add
        // while the test reads.
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> messages.add(name + " " + json));
        rocket.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=2")));

        // Order is checked: the early code=1 link precedes the live code=2 one, and the slashes
        // appear escaped as \/ in the JSON text the bridge produced.
        assertEquals("[requestDeepLinkURLResult {\"data\":\"game:\\/\\/invite?code=1\"}, "
                + "requestDeepLinkURLResult {\"data\":\"game:\\/\\/invite?code=2\"}]", messages.toString());
    }

    @Test
    public void anUploadedFileReachesTheServerWithItsTypeSceneAndParams() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        List<String> messages = new CopyOnWriteArrayList<>();
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> messages.add(name + " " + json));
        File log = new File(activity.getCacheDir(), "game.log");
        // The file holds 16 bytes, because "frame 1\n" and "frame 2\n" are 8 each; the server
        // later reports that size.
        Files.write(log.toPath(), "frame 1\nframe 2\n".getBytes());

        GBridgeManager.call("tunnel_unity", "requestGMUploadFile", "{\"data\":{\"type\":\"log\",\"scene\":\"feedback\",\"path\":\""
                + log.getAbsolutePath() + "\",\"params\":{\"role\":7}}}");
        // A missing path with no scene or params gives the failing result; both answers come back
        // asynchronously, so the checks below use contains rather than positions.
        GBridgeManager.call("tunnel_unity", "requestGMUploadFile", "{\"data\":{\"type\":\"log\",\"path\":\"/no/such/file\"}}");
        await("two upload results in " + messages, () -> messages.size() == 2);

        assertTrue(messages.toString(), messages.contains("requestGMUploadFile {\"code\":0,\"message\":\"upload file success\"}"));
        assertTrue(messages.toString(), messages.contains("requestGMUploadFile {\"code\":1,\"message\":\"upload file failed\"}"));
        // Only the first call reached the server; its fields are joined so one assert checks type,
        // scene, file name, the role taken from params and the size.
        JsonObject file = server.fileUploads().files().get(0);
        assertEquals("log feedback game.log 7 16", file.get("type").getAsString() + " " + file.get("scene").getAsString() + " "
                + file.get("file_name").getAsString() + " " + file.get("role").getAsString() + " " + file.get("size").getAsInt());
        assertEquals(1, server.fileUploads().files().size());
    }

    @Test
    public void anExperimentRegisteredThroughTheBridgeAnswersTheServersGroupAtOnce() throws Exception {
        // The server puts the player in group blue before the game starts, which differs from the
        // default red given at registration.
        server.games().addExperiment("new_lobby", "blue");
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> { });

        // Registration answers synchronously with true.
        assertEquals("{\"data\":true}", GBridgeManager.call("tunnel_unity", "requestRegisterExperiment",
                "{\"data\":{\"key\":\"new_lobby\",\"description\":\"lobby\",\"ower\":\"game\",\"defaultValue\":\"red\"}}"));
        // The group arrives asynchronously, so the get is polled until it returns the server's
        // value.
        await("the server's group", () -> "{\"data\":\"blue\"}".equals(
                GBridgeManager.call("tunnel_unity", "requestGetExperiment", "{\"key\":\"new_lobby\"}")));
    }
}
