/*
 * Exercises IM messaging through the game plugin and through the page bridge. Plugin tests build a
 * fresh UserByteDance, log in, open a two-person group and send a voice or an image, reading the
 * plugin's answers from the results list. The group's other user then logs in through the IM
 * service and loads the message to confirm it arrived. Image sends go through the album screen,
 * which the test finds among started activities and runs with the plugin's intent. Bridge tests
 * call the IMBridge module of the RN service directly and collect its events and answers in
 * copy-on-write lists.
 */
package com.bytedance.ttgame.module.im;

import static com.bytedance.ttgame.module.im.IMServiceTest.enter;
import static com.bytedance.ttgame.module.im.IMServiceTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.mediaupload.MediaAccessActivity;
import com.bytedance.ttgame.module.rn.RNService;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.google.gson.JsonObject;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.UserByteDance;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.HostRun;
import standin.WithStandInServer;

/** The game's messages with a voice or an image, through the plugin as the game sends them; a page's message through the IM bridge. */
public class IMPluginTest extends WithStandInServer {

    static UserByteDance newPlugin() throws InterruptedException {
        // The wrapper's statics are cleared first, so the new plugin does not pick up the instance
        // or listeners left by an earlier test in this process.
        ByteDanceWrapper.mInstance = null;
        ByteDanceWrapper.listeners = null;
        return new UserByteDance(IMServiceTest.start());
    }

    /** The plugin after the account login and imLogin as uid, with a new group of uid and other; returns its id. */
    static String pluginGroup(UserByteDance user, List<String[]> results, long uid, long other) throws Exception {
        user.login();
        await("account login", () -> results.stream().anyMatch(r -> r[0].equals("UserWrapper.onActionResult") && r[1].equals("2")));
        // Waits for the account login's result before imLogin, then requires imLogin to answer
        // with code "0".
        user.imLogin(new JSONObject("{\"userId\":" + uid + ",\"serverId\":1,\"isNeedShark\":false,\"broadcastChatConversationIds\":\"[]\"}"));
        assertEquals("0", awaitCustomResult(results, "imLogin").get("code").getAsString());
        // The user list is a JSON array sent as a string inside the JSON; other 9102 gives
        // "userList":"[9102]". The returned group id comes from the createConversation answer's
        // params.
        user.createConversation(new JSONObject("{\"conversationType\":2,\"userList\":\"[" + other + "]\"}"));
        return awaitCustomResult(results, "createConversation").getAsJsonObject("params").get("conversationId").getAsString();
    }

    /** The plugin's answer to a send once the server took the message or refused it (those before show it being sent). */
    static JsonObject awaitSent(List<String[]> results) throws InterruptedException {
        // Skips the answers that only show the message being sent. A nonzero code returns at once,
        // and so does a message with an index above 0, which the server has taken. So code "0"
        // with index 0 keeps waiting, and code "0" with index 5 returns.
        while (true) {
            JsonObject answer = awaitCustomResult(results, "sendMessage");
            JsonObject message = answer.has("params") ? answer.getAsJsonObject("params").getAsJsonObject("message") : null;
            // The && binds tighter than ||, so a missing message only matters when the code is
            // "0".
            if (!answer.get("code").getAsString().equals("0") || message != null && message.get("index").getAsLong() > 0) {
                return answer;
            }
        }
    }

    /** The album screen the plugin opened through the media upload service, started as Android starts it. */
    static ShadowActivity album() throws InterruptedException {
        Intent[] access = new Intent[1];
        await("album screen", () -> {
            // Pulls started activities until the MediaAccessActivity intent turns up, discarding
            // the others; once one is found the loop stops pulling, so later starts stay queued.
            for (Intent next; access[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                access[0] = next.getComponent() != null && next.getComponent().getClassName().equals(MediaAccessActivity.class.getName()) ? next : null;
            }
            return access[0] != null;
        });
        // Builds the screen with the exact intent the plugin sent and runs it through setup, so it
        // sees that intent's extras.
        return shadowOf(Robolectric.buildActivity(MediaAccessActivity.class, access[0]).setup().get());
    }

    @Test
    public void aRecordedVoiceIsUploadedAndSentAsAMessage() throws Exception {
        UserByteDance user = newPlugin();
        List<String[]> results = pluginResults();
        String cid = pluginGroup(user, results, 9101, 9102);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // One template gives both the startRecord and the stopRecord command for this
        // conversation.
        String voice = "{\"msgType\":30000,\"conversationId\":\"" + cid + "\",\"conversationType\":2,\"operation\":\"%s\"}";
        user.sendMessage(new JSONObject(String.format(voice, "startRecord")));
        // Recordings under a second are dropped.
        HostRun.settle(1500);
        user.sendMessage(new JSONObject(String.format(voice, "stopRecord")));
        JsonObject sent = awaitSent(results);
        assertEquals("0", sent.get("code").getAsString());
        String voiceId = sent.getAsJsonObject("params").getAsJsonObject("message").get("voiceId").getAsString();
        assertTrue(voiceId + " in " + server.voices().voices(), server.voices().voices().containsKey(voiceId));
        // The plugin leaves IM before the group's other member logs in through the service in this
        // process.
        user.imLogout();

        IIMService im = login(9102);
        List<String> shown = enter(im, cid);
        await("loaded", () -> !shown.isEmpty());
        // The first message the other member loads must carry the uploaded voice id.
        assertEquals(voiceId, im.getLoadMessage(cid, shown.get(0)).getVoiceIdFromContent());
        im.logout();
    }

    @Test
    public void anImagePickedFromTheAlbumIsUploadedAndSentAndALeftAlbumSendsNothing() throws Exception {
        UserByteDance user = newPlugin();
        List<String[]> results = pluginResults();
        String cid = pluginGroup(user, results, 9201, 9202);
        // A 40×30 PNG in the app's external files directory; its bytes are later compared with
        // what the server received.
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "album.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same request goes out twice, once answered with a picked file and once canceled.
        String send = "{\"msgType\":20000,\"conversationId\":\"" + cid + "\",\"conversationType\":2,\"sourceType\":1}";
        user.sendMessage(new JSONObject(send));
        ShadowActivity album = album();
        // The album screen starts a document picker for a result; the test answers it with the
        // file's Uri.
        Intent picker = album.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        album.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        JsonObject sent = awaitSent(results);
        assertEquals("0", sent.get("code").getAsString());
        String url = sent.getAsJsonObject("params").getAsJsonObject("message").getAsJsonObject("imgData").get("originUrl").getAsString();
        // The message's originUrl must end with a path the server recorded an upload for;
        // orElseThrow fails the test if none does.
        String uri = server.services().uploads().keySet().stream().filter(url::endsWith).findFirst().orElseThrow();
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.services().uploads().get(uri));

        // Upload count before the canceled pick, so the equality below shows that no upload
        // happened.
        int uploads = server.services().uploads().size();
        user.sendMessage(new JSONObject(send));
        album = album();
        album.receiveResult(album.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A canceled pick answers localMessagePath with code "-1" and sends nothing.
        assertEquals("-1", awaitCustomResult(results, "localMessagePath").get("code").getAsString());
        assertEquals(uploads, server.services().uploads().size());
        user.imLogout();
    }

    @Test
    public void thePagesBridgeSendsAMessageThatTheOtherUserLoadsAndRefusesOneWithoutAMessage() throws Exception {
        // Starts the app and IM without the plugin; the bridge module is taken from the RN service
        // by its name.
        IMServiceTest.start();
        ICommonBridgeInterface bridge = ((RNService) ModuleManager.INSTANCE.getService(IRNService.class)).getModule("IMBridge");
        List<Object> events = new CopyOnWriteArrayList<>();
        // Each event is kept as its name and code, so a successful login shows up as "onloginIM
        // 0".
        bridge.setEventHandle((name, params) -> events.add(name + " " + params.get("code")));
        List<Object> answers = new CopyOnWriteArrayList<>();
        IResultCallback answer = new IResultCallback() {
            public void onSuccess(HashMap result) { answers.add(result); }
            public void onFailed(HashMap error) { answers.add("failed " + error.get("message")); }
        };
        bridge.onBridgeCalled("loginIMV2", new HashMap<>(Map.of("userID", 9301)), answer);
        await(events, () -> events.contains("onloginIM 0"));
        String cid = IMServiceTest.createGroup(ModuleManager.INSTANCE.getService(IIMService.class), 9302L);

        Map<String, Object> message = Map.of("messageType", 10001, "content", "{\"text\":\"from the page\"}");
        bridge.onBridgeCalled("sendMessage", new HashMap<>(Map.of("conversationId", cid, "message", message)), answer);
        await(events, () -> events.contains("onSendMessage 0"));
        // A successful send answers with a map holding the new messageId; the whole answers list
        // is the message if it is missing.
        assertTrue(answers.toString(), ((Map) answers.get(answers.size() - 1)).get("messageId") != null);
        // With no message key the refusal is read right away with no wait, so the bridge must
        // answer this call before returning.
        bridge.onBridgeCalled("sendMessage", new HashMap<>(Map.of("conversationId", cid)), answer);
        assertEquals("failed message == null", answers.get(answers.size() - 1));
        bridge.onBridgeCalled("logoutIM", new HashMap<>(), answer);

        IIMService im = login(9302);
        List<String> shown = enter(im, cid);
        await("loaded", () -> !shown.isEmpty());
        // The other member loads the page's message and reads its text content.
        assertEquals("from the page", im.getLoadMessage(cid, shown.get(0)).getTextFromContent());
        im.logout();
    }

    @Test
    public void thePagesBridgeAnswersAVoiceQueryForAMessageNotLoaded() throws Exception {
        IMServiceTest.start();
        ICommonBridgeInterface bridge = ((RNService) ModuleManager.INSTANCE.getService(IRNService.class)).getModule("IMBridge");
        List<Object> answers = new CopyOnWriteArrayList<>();
        IResultCallback answer = new IResultCallback() {
            public void onSuccess(HashMap result) { answers.add(result); }
            public void onFailed(HashMap error) { answers.add("failed " + error.get("message")); }
        };
        // The message id was never loaded, so both queries answer as for a message with no voice.
        HashMap<String, Object> unknown = new HashMap<>(Map.of("conversationId", "6900000000000000001", "messageId", "not loaded"));
        bridge.onBridgeCalled("getVoiceId", unknown, answer);
        bridge.onBridgeCalled("getVoiceDuration", unknown, answer);
        // As for a message without a voice: no id and no duration.
        HashMap<String, Object> noId = new HashMap<>(Map.of("code", 0, "message", ""));
        // The expected answer is built with put because Map.of rejects null values.
        noId.put("voiceID", null);
        // Answers come in call order, id query first; the duration is 0L because map equality
        // compares the boxed Long, and an Integer 0 would not match.
        assertEquals(List.of(noId, Map.of("code", 0, "message", "", "voiceDuration", 0L)), answers);
    }

    @Test
    public void thePagesBridgeTellsWhetherTheLongConnectionIsUp() throws Exception {
        IMServiceTest.start();
        ICommonBridgeInterface bridge = ((RNService) ModuleManager.INSTANCE.getService(IRNService.class)).getModule("IMBridge");
        // The user logs in through the service first, so the long connection should be up when the
        // bridge is asked.
        IIMService im = login(9401);
        List<HashMap> answers = new CopyOnWriteArrayList<>();
        bridge.onBridgeCalled("isWSConnected", new HashMap<>(), new IResultCallback() {
            public void onSuccess(HashMap result) { answers.add(result); }
            public void onFailed(HashMap error) { answers.add(error); }
        });
        // Read right after the call with no wait, so the bridge must answer before returning; the
        // value must equal Boolean true.
        assertEquals(true, answers.get(0).get("connected"));
        im.logout();
    }
}
