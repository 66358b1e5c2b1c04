/*
 * Exercises the IM service end to end against the test server the base class holds as `server`,
 * whose im() side can also push messages, friend requests and broadcasts by itself. Every test
 * first calls start(), then switches users by calling logout and then login on the service. The
 * helpers turn each asynchronous callback into an entry in a CopyOnWriteArrayList, then await
 * until the list is non-empty or reaches a size, so a test reads a result only after its callback
 * has run. listener() and answer() put either the success value or the IMErrorInfo into one list,
 * and the test tells them apart by type.
 */
package com.bytedance.ttgame.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyListResult;
import com.bytedance.ttgame.module.im.api.model.IMFriendListResult;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMFriendObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.google.gson.JsonObject;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.UserByteDance;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The IM service as the started app offers it, against the stand-in IM server. */
public class IMServiceTest extends WithStandInServer {

    /**
     * Starts the game; the IM module's boot task runs once the device id and the game's Activity
     * are there. The SDK starts once a process: when a test class before this one started it
     * without a server (no device id), its boot triggers are given here.
     */
    static GameActivity start() throws InterruptedException {
        GameActivity activity = HostRun.startGame();
        // Gives the boot task up to 50 settle rounds to set the IM config before boot is forced by
        // hand below.
        for (int i = 0; i < 50 && IMService.getImConfig() == null; i++) {
            HostRun.settle(40);
        }
        // A config still missing after the polling means the boot task never ran in this process,
        // so firing the triggers here makes it run now.
        if (IMService.getImConfig() == null) {
            BootManager.getInstance().onTrigger(2);
            BootManager.getInstance().onTrigger(4);
        }
        // If the config is still null, await fails the test here instead of letting the later IM
        // calls fail less clearly.
        await("IM started", () -> IMService.getImConfig() != null);
        return activity;
    }

    /** Logs uid in; returns the IM service. */
    static IIMService login(long uid) throws InterruptedException {
        IIMService im = ModuleManager.INSTANCE.getService(IIMService.class);
        // A thread-safe list lets the callback add its answer while this thread polls the list in
        // await.
        List<Object> result = new CopyOnWriteArrayList<>();
        im.login(uid, listener(result));
        await("login " + uid, () -> !result.isEmpty());
        // A failed login puts an IMErrorInfo in the first slot, and it is rethrown with its code
        // and extraInfo so the failure shows the server's reason.
        if (result.get(0) instanceof IMErrorInfo) {
            throw new AssertionError("login " + ((IMErrorInfo) result.get(0)).code + " " + ((IMErrorInfo) result.get(0)).extraInfo);
        }
        // On success the listener is handed the uid that logged in, compared here against the
        // requested one.
        assertEquals(uid, result.get(0));
        return im;
    }

    /**
     * Both outcomes go into the same list, so a caller awaits a non-empty list and then checks
     * whether the first entry is an IMErrorInfo.
     */
    static <T> IMRequestListener<T> listener(List<Object> into) {
        return new IMRequestListener<T>() {
            @Override
            public void onSuccess(T value) {
                into.add(value);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                into.add(error);
            }
        };
    }

    /**
     * The caller becomes a member along with the given ids, and the name gets a nanoTime suffix so
     * repeated runs never reuse a group name.
     */
    static String createGroup(IIMService im, Long... members) throws InterruptedException {
        List<IMConversation> created = new CopyOnWriteArrayList<>();
        im.createConversation(0, 2, List.of(members), "g" + System.nanoTime(), null, (result, conversation) -> created.add(conversation));
        await("created", () -> !created.isEmpty());
        // The callback can report a null conversation, which fails the test here rather than with
        // a NullPointerException on the next line.
        assertNotNull(created.get(0));
        return created.get(0).conversationId;
    }

    /**
     * Returns only the first result the callback reports, and a resultCode of 0 is what the tests
     * treat as a successful send.
     */
    static MsgOpResult send(IIMService im, String cid, String text) throws InterruptedException {
        List<MsgOpResult> sent = new CopyOnWriteArrayList<>();
        im.sendMessage(cid, MsgSendData.constructSendTextMsgData(text), (result, message) -> sent.add(result));
        await("sent " + text, () -> !sent.isEmpty());
        return sent.get(0);
    }

    /** Enters the room; returns the uuids added, as the observer hears them. */
    static List<String> enter(IIMService im, String cid) {
        // The list is returned while still empty and fills as the observer reports, so callers
        // must await its size before reading it.
        List<String> added = new CopyOnWriteArrayList<>();
        im.enterChatRoom(cid, new IIMSimpleMessageObserver() {
            @Override
            public void onMessageListChange(String conversationId, int type, List<String> addedMessages, List<String> updatedMessages) {
                // Only new uuids are kept, and updates to messages already listed are ignored.
                added.addAll(addedMessages);
            }

            @Override
            public void onMessageUpdate(String conversationId, String uuid) {
            }
        });
        return added;
    }

    /**
     * The texts come back in the order of the given uuids, each read from the messages the room
     * has loaded.
     */
    static List<String> texts(IIMService im, String cid, List<String> uuids) {
        List<String> texts = new ArrayList<>();
        for (String uuid : uuids) {
            texts.add(im.getLoadMessage(cid, uuid).getTextFromContent());
        }
        return texts;
    }

    @Test
    public void twoUsersExchangeMessages() throws Exception {
        start();
        IIMService im = login(1001);
        assertTrue(im.isWebSocketConnected());
        // The group holds 1001 as creator and 1002 as member, so each can later see the other's
        // message.
        String cid = createGroup(im, 1002L);
        assertEquals(0, send(im, cid, "hello").resultCode);

        // Logging out and in on the same service object is how the test changes users.
        im.logout();
        im = login(1002);
        IMConversation conversation = im.getConversation(cid);
        // Only the message from 1001 is unread for 1002, so the count is 1.
        assertEquals(1, conversation.unreadCount);
        assertEquals("hello", conversation.lastMessage.getTextFromContent());
        List<String> added = enter(im, cid);
        await("loaded", () -> !added.isEmpty());
        IMMessage hello = im.getLoadMessage(cid, added.get(0));
        assertEquals(1001, hello.sender);
        assertEquals("hello", hello.getTextFromContent());
        // 1002 marks the room read before replying, so 1002's own reply is the only message left
        // for 1001 to count as unread.
        im.markRead(cid);
        assertEquals(0, send(im, cid, "hi").resultCode);

        im.logout();
        im = login(1001);
        // 1001's own "hello" is not counted, so only 1002's "hi" is unread.
        assertEquals(1, im.getConversation(cid).unreadCount);
        List<String> mine = enter(im, cid);
        await("both", () -> mine.size() == 2);
        List<String> shown = texts(im, cid, mine);
        // The observer's arrival order is not asserted, so the texts are sorted before comparing.
        Collections.sort(shown);
        assertEquals(List.of("hello", "hi"), shown);
        im.logout();
    }

    @Test
    public void aMessageOfAnotherUserArrivesOverTheLongConnection() throws Exception {
        start();
        IIMService im = login(2001);
        String cid = createGroup(im, 2002L);
        List<String> added = enter(im, cid);
        // Gives the room entry time to complete, so the server's push reaches this observer.
        HostRun.settle(300);
        assertTrue(server.im().sendText(2002, cid, "over the wire") > 0);
        await("pushed", () -> !added.isEmpty());
        // The newest uuid the observer reported is the pushed message.
        IMMessage pushed = im.getLoadMessage(cid, added.get(added.size() - 1));
        assertEquals(2002, pushed.sender);
        // The message came from another user and the room was not marked read, so it arrives
        // unread.
        assertFalse(pushed.read);
        assertEquals("over the wire", pushed.getTextFromContent());
        im.logout();
    }

    @Test
    public void aSendTheServerRefusesFailsTheMessage() throws Exception {
        start();
        IIMService im = login(3001);
        String cid = createGroup(im, 3002L);
        List<Object> left = new CopyOnWriteArrayList<>();
        // The leave callback records only the result code, and 0 means the leave succeeded.
        im.leaveConversation(cid, (result, conversation) -> left.add(result.code));
        await("left", () -> !left.isEmpty());
        assertEquals(0, left.get(0));
        assertFalse(im.getConversation(cid).isMember);
        List<MsgOpResult> refused = new CopyOnWriteArrayList<>();
        // Entering before sending lets the observer report the outgoing message's uuid even though
        // the server refuses it.
        List<String> shown = enter(im, cid);
        im.sendMessage(cid, MsgSendData.constructSendTextMsgData("after leaving"), (result, message) -> refused.add(result));
        await("refused", () -> !refused.isEmpty());
        assertTrue(refused.get(0).resultCode != 0);
        // The refused message stays in the room under the uuid the observer reported, with the
        // status the service gives a failed send.
        assertEquals(3, im.getLoadMessage(cid, shown.get(0)).msgStatus);
        // Sent again, it is refused again; a message the room does not hold is not found.
        List<MsgOpResult> missing = new CopyOnWriteArrayList<>();
        // The resend result goes into the same list as the first refusal, so that list reaching
        // size 2 means both attempts were answered.
        im.resendMessage(cid, shown.get(0), (result, message) -> refused.add(result));
        im.resendMessage(cid, "no-such-uuid", (result, message) -> missing.add(result));
        await("resent", () -> refused.size() == 2 && missing.size() == 1);
        assertTrue(refused.get(1).resultCode != 0);
        assertEquals(-171005, missing.get(0).resultCode);
        // A conversation the user never had is refused before anything is sent.
        assertEquals(IMService.ERROR_NO_CONVERSATION, send(im, "123", "nowhere").resultCode);
        im.logout();
        List<Object> failed = new CopyOnWriteArrayList<>();
        // The failure list is read with no await, so a login with uid 0 must call its listener
        // before login returns.
        im.login(0, listener(failed));
        assertEquals(IMService.ERROR_LOGIN, ((IMErrorInfo) failed.get(0)).code);
    }

    @Test
    public void aFriendRequestIsSeenByItsReceiver() throws Exception {
        start();
        // Profiles are put on the server first so that nick names can be read back from the
        // request and from the search.
        server.im().putProfile(4001, "Alice", "alice.png");
        server.im().putProfile(4002, "Bob", "bob.png");
        IIMService im = login(4001);
        List<Object> applied = new CopyOnWriteArrayList<>();
        im.sendFriendApply(0, 4002, Map.of("say", "hi"), listener(applied));
        await("applied", () -> !applied.isEmpty());
        // A successful request is still reported as an IMErrorInfo, here carrying code 0.
        assertEquals(0, ((IMErrorInfo) applied.get(0)).code);

        im.logout();
        im = login(4002);
        List<Object> received = new CopyOnWriteArrayList<>();
        im.getReceivedApplyList(0, 0, 20, true, -1, listener(received));
        await("received", () -> !received.isEmpty());
        IMFriendApplyInfo apply = ((IMFriendApplyListResult) received.get(0)).applyList.get(0);
        assertEquals(4001, apply.uid);
        assertEquals("Alice", apply.userInfo.getNick_name());
        assertEquals("hi", apply.ext.get("say"));
        List<Object> pushed = new CopyOnWriteArrayList<>();
        // The observer is added after the list was pulled, so it hears only requests sent from now
        // on.
        im.addFriendObserver(new IIMFriendObserver() {
            public void onReceiveFriendApply(int inbox, long fromUid, Map<String, String> ext) { pushed.add(fromUid); }
            public void onDeleteFriend(int inbox, long fromUid, Map<String, String> ext) { }
            public void onAddFriend(int inbox, long fromUid, Map<String, String> ext) { }
        });
        // A request sent while the receiver is online is pushed over the long connection.
        server.im().applyFriend(4003, 4002, Map.of());
        await("pushed", () -> !pushed.isEmpty());
        assertEquals(4003L, pushed.get(0));

        List<Object> replied = new CopyOnWriteArrayList<>();
        // Replies to 4001's request, after which 4001 is expected as the first entry of 4002's
        // friend list.
        im.replyFriendApply(0, List.of(4001L), 1, null, listener(replied));
        await("replied", () -> !replied.isEmpty());
        assertEquals(true, replied.get(0));
        List<Object> friends = new CopyOnWriteArrayList<>();
        im.getFriendList(0, 0, 20, true, listener(friends));
        await("friends", () -> !friends.isEmpty());
        assertEquals(4001, ((IMFriendListResult) friends.get(0)).friendList.get(0).uid);
        // Asking a friend again is refused with the server's status.
        List<Object> again = new CopyOnWriteArrayList<>();
        // 4001 is already a friend at this point, so the repeated request is refused.
        im.sendFriendApply(0, 4001, null, listener(again));
        await("again", () -> !again.isEmpty());
        assertEquals(-171009, ((IMErrorInfo) again.get(0)).code);
        List<Object> found = new CopyOnWriteArrayList<>();
        // The query "ali" finds Alice by part of her nick name.
        im.searchUser(0, "ali", listener(found));
        await("found", () -> !found.isEmpty());
        assertEquals("Alice", ((List<IMDetailUserInfo>) found.get(0)).get(0).getNick_name());
        im.logout();
    }

    @Test
    public void aBroadcastRoomReceivesAndSends() throws Exception {
        start();
        IIMService im = login(5001);
        List<IMMessage> received = new CopyOnWriteArrayList<>();
        // The same room is addressed by the string "777" here and by the short id 777 in the count
        // and send calls below.
        im.enterBroadcastChatRoom(0, "777", new BroadcastMsgReceiver() {
            @Override
            public void onReceiveBroadcastMsg(IMMsgPageData page) {
                received.addAll(page.messageList);
            }

            @Override
            public void onDeleteBroadcastMsg(String conversationId, long messageId) {
            }
        });
        List<Object> counted = new CopyOnWriteArrayList<>();
        IMConversationUserCount room = new IMConversationUserCount();
        // getUserCount writes the count into this object, so the loop checks room.count after each
        // answer.
        room.conversationShortId = 777;
        // The room's first pull makes this connection one of its receivers.
        for (int i = 0; i < 50 && room.count != 1; i++) {
            // Up to 50 rounds, each cleared afterwards so the next await again waits for exactly
            // one answer.
            im.getUserCount(0, List.of(room), listener(counted));
            await("counted", () -> counted.size() == 1);
            counted.clear();
        }
        assertEquals(1, room.count);
        // Sent by the server as user 5002 straight into the room, so it reaches this client only
        // through the broadcast receiver.
        assertTrue(server.im().broadcastText(5002, 777, "live") > 0);
        await("broadcast", () -> !received.isEmpty());
        assertEquals("live", received.get(0).getTextFromContent());
        assertEquals(5002, received.get(0).sender);
        List<MsgOpResult> sent = new CopyOnWriteArrayList<>();
        im.broadcastSendMessage(0, 777, MsgSendData.constructSendTextMsgData("cheer"), (result, message) -> sent.add(result));
        await("sent", () -> !sent.isEmpty());
        assertEquals(0, sent.get(0).resultCode);
        im.exitBroadcastChatRoom("777");
        im.logout();
    }

    @Test
    public void anImageIsUploadedThenSentAndShownToTheOtherUser() throws Exception {
        start();
        IIMService im = login(7001);
        String cid = createGroup(im, 7002L);
        // The file only needs content to upload, and the width and height sent are the ones set on
        // picked, not read from the file.
        File image = File.createTempFile("photo", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        MsgSendData.ImgSendData picked = new MsgSendData.ImgSendData();
        picked.path = image.getPath();
        picked.type = "png";
        picked.mimeType = "image/png";
        picked.realWidth = 2;
        picked.realHeight = 3;
        List<MsgOpResult> sent = new CopyOnWriteArrayList<>();
        List<IMMessage> messages = new CopyOnWriteArrayList<>();
        // The callback also passes the sent message, which is kept to read the image URL it ended
        // with.
        im.sendMessage(cid, MsgSendData.constructSendImgMsgData(picked), (result, message) -> {
            sent.add(result);
            messages.add(message);
        });
        await("sent", () -> !sent.isEmpty());
        assertEquals(0, sent.get(0).resultCode);
        // The URL is only filled in once the upload has finished, and that happens before the send
        // reports success.
        String url = messages.get(0).getImgDataFromContent().originUrl;
        assertEquals(1, server.services().uploads().size());
        // Exactly one upload was stored, and the message URL ends with its key, tying the sent
        // message to that upload.
        assertTrue(url, url.endsWith(server.services().uploads().keySet().iterator().next()));

        im.logout();
        im = login(7002);
        List<String> shown = enter(im, cid);
        await("loaded", () -> !shown.isEmpty());
        assertEquals(url, im.getLoadMessage(cid, shown.get(0)).getImgDataFromContent().originUrl);
        // The width set on picked reaches the other user as imageWidth.
        assertEquals(2, im.getLoadMessage(cid, shown.get(0)).getImgDataFromContent().imageWidth);
        im.logout();
    }

    @Test
    public void aConnectionWhosePingsGoUnansweredIsOpenedAgain() throws Exception {
        start();
        // A ping every 6 s; a pong not back within 5 s fails the connection.
        server.im().setHeartbeat(6, true);
        IIMService im = login(8001);
        // Settling past one ping period shows that answered pings keep the connection up.
        HostRun.settle(7000);
        assertTrue(im.isWebSocketConnected());
        // With pongs no longer answered, the next ping fails the connection.
        server.im().setHeartbeat(6, false);
        await("dropped", () -> !im.isWebSocketConnected());
        // Turning pongs back on lets the service's reconnect succeed.
        server.im().setHeartbeat(6, true);
        await("connected again", im::isWebSocketConnected);
        // The interval goes back to 0 before logout, so the 6 s schedule is not left set on the
        // server.
        server.im().setHeartbeat(0, true);
        im.logout();
    }

    @Test
    public void theGameHearsOfItsConversationsAndTheirMessages() throws Exception {
        // Clearing these static fields makes the wrapper get built afresh around this test's
        // activity.
        ByteDanceWrapper.mInstance = null;
        ByteDanceWrapper.listeners = null;
        UserByteDance user = new UserByteDance(start());
        // Each result is a string array whose first entry names the callback, with r[1] holding
        // the action code.
        List<String[]> results = pluginResults();
        // The account login starts the plugin's IM listening.
        user.login();
        await("account login", () -> results.stream().anyMatch(r -> r[0].equals("UserWrapper.onActionResult") && r[1].equals("2")));
        // Calls into the plugin pass JSON objects, where list-valued fields such as userList are
        // themselves JSON text.
        user.imLogin(new JSONObject("{\"userId\":9001,\"serverId\":1,\"isNeedShark\":false,\"broadcastChatConversationIds\":\"[]\"}"));
        assertEquals("0", awaitCustomResult(results, "imLogin").get("code").getAsString());
        user.createConversation(new JSONObject("{\"conversationType\":2,\"userList\":\"[9002]\"}"));
        // The new conversation's id is taken from the pushed conversation list, not from the
        // createConversation answer.
        String cid = awaitCustomResult(results, "conversationListPush").getAsJsonObject("params")
                .getAsJsonArray("conversationList").get(0).getAsJsonObject().get("conversationId").getAsString();
        // The group created with the single member 9002 is named after that member's id.
        assertEquals("9002", awaitCustomResult(results, "createConversation").getAsJsonObject("params")
                .getAsJsonObject("coreInfo").get("name").getAsString());

        server.im().sendText(9002, cid, "hi");
        // The message from 9002 raises the unread count the game hears to 1.
        assertEquals(1, awaitCustomResult(results, "unReadMessageCount").getAsJsonObject("params").get("unreadCount").getAsInt());
        user.enterChatRoom(new JSONObject("{\"conversationId\":\"" + cid + "\",\"conversationType\":2}"));
        JsonObject shown = awaitCustomResult(results, "newMessage").getAsJsonObject("params").getAsJsonArray("messageList").get(0).getAsJsonObject();
        assertEquals(9002, shown.get("sender").getAsLong());
        user.exitChatRoom(new JSONObject("{\"conversationId\":\"" + cid + "\",\"conversationType\":2}"));
        // Leaving the room after its message was shown brings the unread count back to 0.
        assertEquals(0, awaitCustomResult(results, "unReadMessageCount").getAsJsonObject("params").get("unreadCount").getAsInt());
        user.imLogout();
    }

    /** The answer that call gives its listener. */
    static Object answer(java.util.function.Consumer<IMRequestListener<Object>> call) throws InterruptedException {
        List<Object> result = new CopyOnWriteArrayList<>();
        call.accept(listener(result));
        await("answer", () -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void membersAreListedAgainAfterAListingIsRefused() throws Exception {
        start();
        IIMService im = login(6101);
        String cid = createGroup(im, 6102L);
        List<Object> left = new CopyOnWriteArrayList<>();
        im.leaveConversation(cid, (result, conversation) -> left.add(result.code));
        await("left", () -> !left.isEmpty());
        // After leaving, listing the members is refused.
        assertTrue(answer(l -> im.getConversationMembers(cid, (IMRequestListener) l)) instanceof IMErrorInfo);
        // The join's answer is ignored, and the listing that follows shows its effect.
        answer(l -> im.joinGroup(0, cid, null, (IMRequestListener) l));
        // The raw listener casts let answer's Object-typed listener fit each call, and the two
        // members are 6101 and 6102 once more.
        assertEquals(2, ((List<IMMember>) answer(l -> im.getConversationMembers(cid, (IMRequestListener) l))).size());
        im.logout();
    }

    @Test
    public void groupsAreJoinedAndDissolvedMessagesRecalledUsersBlockedAndConversationsDeleted() throws Exception {
        start();
        IIMService im = login(4001);
        String cid = createGroup(im, 4002L);
        send(im, cid, "oops");
        List<String> mine = enter(im, cid);
        await("loaded", () -> !mine.isEmpty());
        // The recall answers with the message itself, now flagged recalled in its ext.
        IMMessage recalled = (IMMessage) answer(l -> im.recallMessage(cid, mine.get(0), (IMRequestListener) l));
        assertEquals("true", recalled.ext.get("s:is_recalled"));
        im.logout();

        IIMService member = login(4002);
        List<String> shown = enter(member, cid);
        await("loaded", () -> !shown.isEmpty());
        // The member sees the recalled message with empty content.
        assertEquals("", member.getLoadMessage(cid, shown.get(0)).content);
        // Only the sender recalls, only the owner dissolves.
        assertTrue(answer(l -> member.recallMessage(cid, shown.get(0), (IMRequestListener) l)) instanceof IMErrorInfo);
        member.logout();

        IIMService other = login(4003);
        // joinGroup answers with the member that joined, here the caller 4003.
        assertEquals(4003, ((IMMember) answer(l -> other.joinGroup(0, cid, null, (IMRequestListener) l))).uid);
        // Waits until the joined group shows up in the joiner's local conversations before asking
        // to dissolve it.
        await("joined", () -> other.getConversation(cid) != null);
        List<Integer> dissolved = new CopyOnWriteArrayList<>();
        other.dissolveConversation(cid, (result, conversation) -> dissolved.add(result.code));
        await("refused", () -> !dissolved.isEmpty());
        assertTrue(dissolved.get(0) != 0);

        // The block call answers with the uids it blocked.
        assertEquals(List.of(4001L), answer(l -> other.modifyUsersBlockList(0, List.of(4001L), true, false, null, 0, 0, (IMRequestListener) l)));
        // The query without a conversation reports 4001 blocked, while the query scoped to cid
        // below reports it not blocked.
        assertEquals(true, answer(l -> other.fetchUserBlockStatusInInbox(0, 4001, false, null, 0, 0, (IMRequestListener) l)));
        assertEquals(false, answer(l -> other.fetchUserBlockStatusInInbox(0, 4001, true, cid, 0, 2, (IMRequestListener) l)));
        assertEquals(4001, ((IMBlockListInfo) answer(l -> other.fetchBlockListUsersInInbox(0, 0, 10, false, null, 0, 0, (IMRequestListener) l))).userList.get(0).uid);

        // Deleting removes the conversation locally at once, and a fresh login below shows it does
        // not come back from the server either.
        assertEquals(true, answer(l -> other.deleteConversation(cid, false, (IMRequestListener) l)));
        assertEquals(null, other.getConversation(cid));
        other.logout();
        assertEquals(null, login(4003).getConversation(cid));
        im.logout();

        IIMService owner = login(4001);
        // Reuses the dissolved list, so the owner's result lands at index 1 after the earlier
        // refusal.
        owner.dissolveConversation(cid, (result, conversation) -> dissolved.add(result.code));
        await("dissolved", () -> dissolved.size() == 2);
        assertEquals(0, (int) dissolved.get(1));
        // The dissolved conversation is still returned, now flagged dissolved.
        assertTrue(owner.getConversation(cid).dissolved);
        owner.logout();
    }
}
