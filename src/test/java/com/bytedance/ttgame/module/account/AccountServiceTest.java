package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import example.GameActivity;
import example.HostRun;
import gsdk.impl.main.DEFAULT.SdkDatabaseManager;
import standin.StandInServer;

/** The account as the game reaches it through Rocket, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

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

    /** success or failure, and the result, of one account call. */
    static class Answer<T> implements IAccountCallback<T> {
        Boolean success;
        T result;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            success = true;
        }

        @Override
        public void onFailed(T result) {
            this.result = result;
            success = false;
        }

        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 300 && success == null; i++) {
                HostRun.settle(20);
            }
            assertNotNull("no answer", success);
            return this;
        }
    }

    private static Answer<UserInfoResult> guestLogin(GameActivity activity) throws InterruptedException {
        Answer<UserInfoResult> answer = new Answer<>();
        Rocket.getInstance().guestLogin(activity, answer);
        return answer.await();
    }

    private static Answer<UserInfoResult> autoLogin() throws InterruptedException {
        Answer<UserInfoResult> answer = new Answer<>();
        Rocket.getInstance().autoLoginNoUI(answer);
        return answer.await();
    }

    @Test
    public void firstStartLogsInAsGuestAndTheNextLoginUsesTheKeptToken() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        assertFalse(Rocket.getInstance().isCanAutoLoginNoUI());

        Answer<UserInfoResult> guest = guestLogin(activity);
        assertTrue(guest.success);
        assertEquals(0, guest.result.gsdkError.getCode());
        ExtraData user = guest.result.data.getExtraData();
        assertTrue(user.isGuest());
        String token = guest.result.data.getToken();
        assertEquals(1, server.accounts().userCount());
        assertTrue(Rocket.getInstance().isLogin());
        assertTrue(Rocket.getInstance().isCanAutoLoginNoUI());
        assertEquals("open_" + user.getUserId(), Rocket.getInstance().getSdkOpenId(activity));

        // The kept account logs in again with the token the server gave it.
        Answer<UserInfoResult> again = autoLogin();
        assertTrue(again.success);
        assertEquals(user.getUserId(), again.result.data.getExtraData().getUserId());
        assertEquals(token, again.result.data.getToken());

        Answer<List<ExtraData>> history = new Answer<>();
        Rocket.getInstance().getHistoryAccount(history);
        history.await();
        assertEquals(1, history.result.size());
        assertEquals(user.getUserId(), history.result.get(0).getUserId());
    }

    @Test
    public void anExpiredTokenEndsTheAutoLoginAndTheGuestLoginFindsTheSameVisitor() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        Answer<UserInfoResult> guest = guestLogin(activity);
        long userId = guest.result.data.getExtraData().getUserId();
        server.accounts().expireToken(guest.result.data.getToken());

        Answer<UserInfoResult> again = autoLogin();
        assertFalse(again.success);
        assertEquals(-101001, again.result.gsdkError.getCode());
        assertEquals(-1002, again.result.gsdkError.getExtraErrorCode());
        assertFalse(Rocket.getInstance().isCanAutoLoginNoUI());

        // The game's login now goes to the guest login, which names this device's visitor by its uuid.
        Answer<UserInfoResult> back = guestLogin(activity);
        assertTrue(back.success);
        assertEquals(userId, back.result.data.getExtraData().getUserId());
        assertNotEquals(guest.result.data.getToken(), back.result.data.getToken());
        assertEquals(1, server.accounts().userCount());
    }

    @Test
    public void withTheServerClosedThePoorNetworkLoginFailsWithTheKeptAccount() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        Answer<UserInfoResult> guest = guestLogin(activity);
        System.setProperty("gsdk.server.url", "http://127.0.0.1:1");
        try {
            Answer<PeerNetworkUserInfoResult> answer = new Answer<>();
            Rocket.getInstance().autoLoginWithPoorNetwork(activity, answer);
            answer.await();
            assertFalse(answer.success);
            assertEquals(-3000, answer.result.gsdkError.getExtraErrorCode());
            assertEquals(guest.result.data.getToken(), answer.result.data.getToken());
            assertEquals("open_" + guest.result.data.getExtraData().getUserId(), answer.result.sdkOpenId);
            // A network failure leaves the automatic login on.
            assertTrue(Rocket.getInstance().isCanAutoLoginNoUI());
        } finally {
            System.setProperty("gsdk.server.url", server.url());
        }
    }

    @Test
    public void theKeptAccountsTokenIsStoredEncryptedAndReadBackPlain() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        Answer<UserInfoResult> guest = guestLogin(activity);
        HostRun.settle(200);
        String token = guest.result.data.getToken();

        // Room reads off the main thread.
        ExecutorService io = Executors.newSingleThreadExecutor();
        UserInfoData stored = io.submit(() -> SdkDatabaseManager.getInstance().getDatabase().loadUserInfoDao()
                .getHistoryAccountByThread().get(0)).get();
        assertTrue(stored.encrypted);
        assertNotEquals(token, stored.token);
        assertFalse(stored.token.contains(token));

        UserInfoData read = io.submit(() -> ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao()
                .getHistoryAccountByThread().get(0)).get();
        io.shutdown();
        assertEquals(token, read.token);
        assertFalse(read.encrypted);
    }
}
