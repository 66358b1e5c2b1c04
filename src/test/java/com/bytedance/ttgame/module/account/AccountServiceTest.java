/*
 * Drives the account flows a game reaches through Rocket: guest, automatic, poor-network and
 * platform logins, binding, logout, switching and deleting kept accounts, the cookie switch, guest
 * release and the age gate. Each call gets an Answer callback that records success and result, and
 * the test waits on it while HostRun lets queued work run. Assertions read both the SDK's state
 * and the server's own account records. Each test expects a user count of one after its own first
 * login, and each starts the game and settles before logging in.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import example.GameActivity;
import example.HostRun;
import gsdk.impl.main.DEFAULT.CloudConfigManager;
import gsdk.impl.main.DEFAULT.SdkDatabaseManager;
import standin.WithStandInServerEachTest;

/** The account as the game reaches it through Rocket, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest extends WithStandInServerEachTest {

    /** success or failure, and the result, of one account call (the other account tests' answers too). */
    public static class Answer<T> implements IAccountCallback<T>, ICallback<T> {
        /**
         * Null until a callback arrives; the boxed Boolean is what lets await tell "no answer yet"
         * apart from a failure.
         */
        public Boolean success;
        /**
         * Set on failure as well as success, because failed calls carry their gsdkError inside the
         * result object.
         */
        public T result;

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

        /**
         * Waits at most 300 rounds of settle(20), 6000 in total, then fails with "no answer"; it
         * returns itself so a call, its wait and its assertions can chain.
         */
        public Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 300 && success == null; i++) {
                HostRun.settle(20);
            }
            assertNotNull("no answer", success);
            return this;
        }
    }

    /**
     * Starts a guest login from the given activity and blocks until Rocket answers; callers read
     * the user id and token from the result.
     */
    private static Answer<UserInfoResult> guestLogin(GameActivity activity) throws InterruptedException {
        Answer<UserInfoResult> answer = new Answer<>();
        Rocket.getInstance().guestLogin(activity, answer);
        return answer.await();
    }

    /**
     * UI-free login with the kept account, so it only succeeds after an earlier login left a token
     * on the device.
     */
    private static Answer<UserInfoResult> autoLogin() throws InterruptedException {
        Answer<UserInfoResult> answer = new Answer<>();
        Rocket.getInstance().autoLoginNoUI(answer);
        return answer.await();
    }

    @Test
    public void firstStartLogsInAsGuestAndTheNextLoginUsesTheKeptToken() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        // Before any login in this test nothing is kept that the UI-free login could use, so it
        // must report off.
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
        // The open id is expected as "open_" plus the user id, so user 42 would give "open_42".
        assertEquals("open_" + user.getUserId(), Rocket.getInstance().getSdkOpenId(activity));

        // The kept account logs in again with the token the server gave it.
        Answer<UserInfoResult> again = autoLogin();
        assertTrue(again.success);
        assertEquals(user.getUserId(), again.result.data.getExtraData().getUserId());
        // The same token comes back, so the automatic login reuses what the server issued earlier
        // instead of getting a new one.
        assertEquals(token, again.result.data.getToken());

        Answer<List<ExtraData>> history = new Answer<>();
        Rocket.getInstance().getHistoryAccount(history);
        history.await();
        // Latest login first (the tests share one process, whose database may keep other tests' accounts).
        assertEquals(user.getUserId(), history.result.get(0).getUserId());
    }

    @Test
    public void anExpiredTokenEndsTheAutoLoginAndTheGuestLoginFindsTheSameVisitor() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        Answer<UserInfoResult> guest = guestLogin(activity);
        long userId = guest.result.data.getExtraData().getUserId();
        // Only the server forgets the token; the client still holds it and presents it in the next
        // automatic login.
        server.accounts().expireToken(guest.result.data.getToken());

        Answer<UserInfoResult> again = autoLogin();
        assertFalse(again.success);
        assertEquals(-101001, again.result.gsdkError.getCode());
        assertEquals(-1002, again.result.gsdkError.getExtraErrorCode());
        // A refused token turns automatic login off; the poor-network test below shows a network
        // failure leaves it on.
        assertFalse(Rocket.getInstance().isCanAutoLoginNoUI());

        // The game's login now goes to the guest login, which names this device's visitor by its uuid.
        Answer<UserInfoResult> back = guestLogin(activity);
        assertTrue(back.success);
        // Same user id, new token and still one server user: the guest login found the existing
        // visitor for this device instead of creating another.
        assertEquals(userId, back.result.data.getExtraData().getUserId());
        assertNotEquals(guest.result.data.getToken(), back.result.data.getToken());
        assertEquals(1, server.accounts().userCount());
    }

    @Test
    public void withTheServerClosedThePoorNetworkLoginAnswersWithTheChannelDataOfTheLastLogin() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        Answer<UserInfoResult> guest = guestLogin(activity);
        // Points the SDK at a loopback port where nothing is expected to listen, so server calls
        // fail at the network; the finally block restores the real address for the tests after
        // this one.
        System.setProperty("gsdk.server.url", "http://127.0.0.1:1");
        try {
            Answer<PeerNetworkUserInfoResult> answer = new Answer<>();
            Rocket.getInstance().autoLoginWithPoorNetwork(activity, answer);
            answer.await();
            assertTrue(answer.success);
            assertEquals(0, answer.result.gsdkError.getCode());
            // Token and open id match the guest login even with no server reachable, so this
            // answer is built from what the SDK kept from the last login.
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
        // Extra settling gives the logged-in account's database write time to land before the
        // reads below.
        HostRun.settle(200);
        String token = guest.result.data.getToken();

        // Room reads off the main thread.
        ExecutorService io = Executors.newSingleThreadExecutor();
        // Reads the row through the raw DAO, below the database service, to see it as stored.
        UserInfoData stored = io.submit(() -> SdkDatabaseManager.getInstance().getDatabase().loadUserInfoDao()
                .getHistoryAccountByThread().get(0)).get();
        assertTrue(stored.encrypted);
        // Different, and not containing the token either, so the stored value is not the plain
        // token with something added around it.
        assertNotEquals(token, stored.token);
        assertFalse(stored.token.contains(token));

        // The same row read through the database service comes back plain with the flag cleared,
        // so decryption happens on this path.
        UserInfoData read = io.submit(() -> ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao()
                .getHistoryAccountByThread().get(0)).get();
        io.shutdown();
        assertEquals(token, read.token);
        assertFalse(read.encrypted);
    }

    /**
     * Maps each binding to its user_type in order; a visitor bound to type 6 gives [1, 6].
     */
    private static List<Integer> bindings(UserInfoResult result) {
        return result.data.getExtraData().getI18nBindData().stream().map(b -> b.user_type).collect(Collectors.toList());
    }

    @Test
    public void aPlatformSignInLogsInAsThatPlatformsUserAndAgainAsTheSame() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        Answer<UserInfoResult> first = new Answer<>();
        // Two logins with the same type must land on the same user, and the server must still hold
        // only one.
        Rocket.getInstance().authLogin(activity, 6, first);
        first.await();
        assertTrue(first.success);
        assertEquals(6, first.result.data.getExtraData().getUserType());
        assertFalse(first.result.data.getExtraData().isGuest());

        Answer<UserInfoResult> again = new Answer<>();
        Rocket.getInstance().authLogin(activity, 6, again);
        again.await();
        assertEquals(first.result.data.getExtraData().getUserId(), again.result.data.getExtraData().getUserId());
        assertEquals(1, server.accounts().userCount());
    }

    @Test
    public void aBindTheServerRefusesKeepsTheOldBindingAndAForcedOneMovesIt() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        long first = guestLogin(activity).result.data.getExtraData().getUserId();
        Answer<UserInfoResult> bind = new Answer<>();
        // Binding type 6 to the logged-in visitor appends it after the visitor's own binding 1, as
        // the next assertion expects.
        Rocket.getInstance().authBindNoUI(activity, 6, bind);
        bind.await();
        assertTrue(bind.success);
        assertEquals(List.of(1, 6), bindings(bind.result));

        // The first visitor is bound now: the guest login makes another one, which asks for the same Facebook account.
        Answer<UserInfoResult> second = guestLogin(activity);
        assertNotEquals(first, second.result.data.getExtraData().getUserId());
        Answer<UserInfoResult> refused = new Answer<>();
        Rocket.getInstance().authBindNoUI(activity, 6, refused);
        refused.await();
        assertFalse(refused.success);
        assertEquals(-101006, refused.result.gsdkError.getCode());
        assertEquals(-1014, refused.result.gsdkError.getExtraErrorCode());
        Answer<UserInfoResult> facebook = new Answer<>();
        // Logging in with that type still reaches the first visitor, so the refused bind left the
        // binding where it was.
        Rocket.getInstance().authLogin(activity, 6, facebook);
        facebook.await();
        assertEquals(first, facebook.result.data.getExtraData().getUserId());

        // The guest login goes back to the second visitor, which has only its own binding.
        Answer<UserInfoResult> back = guestLogin(activity);
        assertEquals(second.result.data.getExtraData().getUserId(), back.result.data.getExtraData().getUserId());
        assertEquals(List.of(1), bindings(back.result));
        Answer<UserInfoResult> forced = new Answer<>();
        // The forced rebind moves type 6 from the first visitor to the current one despite the
        // conflict the plain bind was refused for.
        Rocket.getInstance().forceRebindNoUI(activity, 6, 1, forced);
        forced.await();
        assertTrue(forced.success);
        assertEquals(List.of(1, 6), bindings(forced.result));

        Answer<UserInfoResult> unbind = new Answer<>();
        // Dropping type 6 leaves only the visitor binding, which the next call then tries to
        // remove.
        Rocket.getInstance().unBindNoUI(activity, 6, unbind);
        unbind.await();
        assertEquals(List.of(1), bindings(unbind.result));
        // The visitor binding is the user's last way to log in.
        Answer<UserInfoResult> last = new Answer<>();
        Rocket.getInstance().unBindNoUI(activity, 1, last);
        last.await();
        assertFalse(last.success);
        assertEquals(-101010, last.result.gsdkError.getCode());
    }

    @Test
    public void afterLogoutTheTokenIsOverAndAnotherKeptAccountLogsInAndTheOtherIsDeleted() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        long guest = guestLogin(activity).result.data.getExtraData().getUserId();
        Answer<UserInfoResult> twitter = new Answer<>();
        Rocket.getInstance().authLogin(activity, 7, twitter);
        twitter.await();
        long twitterUser = twitter.result.data.getExtraData().getUserId();
        // The lower-level account component is used because these steps need logout with token
        // expiry and kept accounts as UserInfoData for switching and deleting.
        ITTAccountService accounts = Rocket.getInstance().getComponent(ITTAccountService.class);

        Answer<BaseResponse> logout = new Answer<>();
        // The platform login of type 7 was the last one, so this logout expires its token, while
        // the earlier guest token stays valid.
        accounts.logoutAndSetTokenExpired(logout);
        logout.await();
        assertTrue(logout.success);
        assertFalse(Rocket.getInstance().isLogin());
        assertFalse(Rocket.getInstance().isCanAutoLoginNoUI());

        // The game switches to an account of the kept ones.
        Answer<List<UserInfoData>> kept = new Answer<>();
        accounts.getHistoryAccounts(kept);
        kept.await();
        // findFirst().get() throws NoSuchElementException, failing the test, if either account is
        // missing from the kept list.
        UserInfoData twitterAccount = kept.result.stream().filter(account -> account.userId == twitterUser).findFirst().get();
        UserInfoData guestAccount = kept.result.stream().filter(account -> account.userId == guest).findFirst().get();
        Answer<TTUserInfoResult> expired = new Answer<>();
        // This account's token was expired by the logout, so switching to it fails with the
        // expired-token code.
        accounts.switchAccount(twitterAccount, expired);
        expired.await();
        assertFalse(expired.success);
        assertEquals(-101001, expired.result.gsdkError.getCode());

        // The guest's token was never expired, so switching to the guest succeeds and makes it the
        // current user.
        Answer<TTUserInfoResult> switched = new Answer<>();
        accounts.switchAccount(guestAccount, switched);
        switched.await();
        assertTrue(switched.success);
        assertEquals(guest, accounts.getUserInfo().userId);

        Answer<Boolean> current = new Answer<>();
        // Deleting the account currently logged in is refused, while deleting another kept account
        // succeeds and removes it from history.
        accounts.deleteAccount(guestAccount, current);
        assertFalse(current.await().success);
        Answer<Boolean> deleted = new Answer<>();
        accounts.deleteAccount(twitterAccount, deleted);
        assertTrue(deleted.await().success);
        Answer<List<ExtraData>> history = new Answer<>();
        Rocket.getInstance().getHistoryAccount(history);
        history.await();
        // The current guest is the newest history entry, and the deleted account appears nowhere
        // in it.
        assertEquals(guest, history.result.get(0).getUserId());
        assertTrue(history.result.stream().noneMatch(account -> account.getUserId() == twitterUser));
    }

    @Test
    public void aSwitchToAGuestAccountDeletedMeanwhileFails() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        long guest = guestLogin(activity).result.data.getExtraData().getUserId();
        Answer<UserInfoResult> twitter = new Answer<>();
        Rocket.getInstance().authLogin(activity, 7, twitter);
        twitter.await();
        ITTAccountService accounts = Rocket.getInstance().getComponent(ITTAccountService.class);
        Answer<List<UserInfoData>> kept = new Answer<>();
        accounts.getHistoryAccounts(kept);
        UserInfoData guestAccount = kept.await().result.stream().filter(account -> account.userId == guest).findFirst().get();
        Answer<Boolean> deleted = new Answer<>();
        // The guest is deleted while the other account is current; the switch below then fails
        // with -105030 even though the test still holds the account object.
        accounts.deleteAccount(guestAccount, deleted);
        assertTrue(deleted.await().success);

        Answer<TTUserInfoResult> switched = new Answer<>();
        accounts.switchAccount(guestAccount, switched);
        assertFalse(switched.await().success);
        assertEquals(-105030, switched.result.gsdkError.getCode());
    }

    @Test
    public void theCookieSwitchIsOnForANewUserAndKeepsWhatWasSet() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        guestLogin(activity);
        Answer<CookieResult> on = new Answer<>();
        // A new user's cookie switch reads as on; the value set off afterwards must come back from
        // the next query.
        Rocket.getInstance().queryCookieSwitchStatus(on);
        assertTrue(on.await().result.status);
        Answer<CookieResult> off = new Answer<>();
        Rocket.getInstance().modifyCookieSwitchStatus(false, off);
        assertTrue(off.await().success);
        Answer<CookieResult> query = new Answer<>();
        Rocket.getInstance().queryCookieSwitchStatus(query);
        assertTrue(query.await().success);
        assertFalse(query.result.status);
    }

    @Test
    public void aGuestResetLetsTheVisitorGoAndTheNextGuestIsANewOne() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        long visitor = guestLogin(activity).result.data.getExtraData().getUserId();

        Answer<ReleaseResult> reset = new Answer<>();
        // Releasing the guest asks the game to log out and ends the login; the visitor is let go,
        // so the next guest login creates a different user.
        Rocket.getInstance().releaseGuest(reset);
        assertTrue(reset.await().success);
        assertTrue(reset.result.needLogout);
        assertFalse(Rocket.getInstance().isLogin());
        assertNotEquals(visitor, guestLogin(activity).result.data.getExtraData().getUserId());
    }

    @Test
    public void aFailedAgeGateCoolsDownByTheServersTimeAndAPassIsKept() throws Exception {
        // Clears the static manager so the cloud config is fetched again from this test's server
        // instead of reusing one from an earlier test.
        CloudConfigManager.instance = null;
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        // The cloud config (gate type 1, age 18, 24 hours' cooling) as the SDK fetches it once the device has its id.
        Rocket.getInstance().getComponent(IAccountService.class).initAfterDidReady(activity, Rocket.getInstance().getDeviceID(activity));
        // Waits up to 100 rounds of settle(50) for the fetched config to set gate type 1, which
        // the first judgement relies on.
        for (int i = 0; i < 100 && CloudConfigManager.getInstance().getGateType() != 1; i++) {
            HostRun.settle(50);
        }
        Answer<AgeGateResult> first = new Answer<>();
        Rocket.getInstance().judgeAgeGate(first);
        assertTrue(first.await().success);
        assertEquals(18, first.result.getLimitAge());
        assertEquals(1, first.result.getWindowType());
        assertFalse(first.result.isInCoolingPeriod());

        // The failed gate is kept and the next judgement reports the cooling period; passing
        // afterwards replaces the kept status with true.
        Rocket.getInstance().modifyAgeGateStatus(false);
        assertFalse(Rocket.getInstance().queryAgeGateStatus());
        Answer<AgeGateResult> cooling = new Answer<>();
        Rocket.getInstance().judgeAgeGate(cooling);
        assertTrue(cooling.await().result.isInCoolingPeriod());

        Rocket.getInstance().modifyAgeGateStatus(true);
        assertTrue(Rocket.getInstance().queryAgeGateStatus());
    }
}
