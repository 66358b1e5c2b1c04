/*
 * Checks the friend chain per platform code. A first guest binds platform 6, and a second login as
 * a guest then yields another user. While the second user is logged in, platform 6's chain is
 * refused and platform 1's lists only the first user. Once the first user logs in through platform
 * 6, that chain opens empty and platform 1's lists the second user, so each list is the other
 * users of that platform.
 */
package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.module.account.AccountServiceTest.Answer;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.FriendChainInfoResponse;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServerEachTest;

/** The friend chain through the SDK's account service, from the users the stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
public class FriendChainTest extends WithStandInServerEachTest {

    /**
     * User type 1 takes the guest login, and any other type is passed to authLogin. The result's
     * extra data gives the user id that the friend lists are compared with.
     */
    private static long login(GameActivity activity, int userType) throws InterruptedException {
        Answer<UserInfoResult> answer = new Answer<>();
        if (userType == 1) {
            Rocket.getInstance().guestLogin(activity, answer);
        } else {
            Rocket.getInstance().authLogin(activity, userType, answer);
        }
        assertTrue(answer.await().success);
        return answer.result.data.getExtraData().getUserId();
    }

    /**
     * Returns the awaited Answer. The tests read result.data.hasPermission, which is true when the
     * logged-in user may open that platform's chain.
     */
    private static Answer<ChainPermissionResponse> permission(int platformCode) throws InterruptedException {
        Answer<ChainPermissionResponse> answer = new Answer<>();
        Rocket.getInstance().getComponent(ITTAccountService.class).hasOpenFriendChainPermission(platformCode, answer);
        return answer.await();
    }

    /**
     * Returns the awaited Answer, whose data holds a "friends" array of objects with user_id, or a
     * failure code when the chain is not open.
     */
    private static Answer<FriendChainInfoResponse> info(int platformCode) throws InterruptedException {
        Answer<FriendChainInfoResponse> answer = new Answer<>();
        Rocket.getInstance().getComponent(ITTAccountService.class).showFriendChainInfo(platformCode, false, answer);
        return answer.await();
    }

    @Test
    public void theFriendChainOfAPlatformIsTheOtherUsersOfItAndOnlyItsUsersOpenedIt() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(500);
        long first = login(activity, 1);
        Answer<UserInfoResult> bind = new Answer<>();
        Rocket.getInstance().authBindNoUI(activity, 6, bind);
        assertTrue(bind.await().success);
        // The first visitor is bound now: the next guest is another user.
        long second = login(activity, 1);

        // The second user has no platform 6 login, so the permission is false and the chain info
        // fails with code -1001.
        assertFalse(permission(6).result.data.hasPermission);
        Answer<FriendChainInfoResponse> notOpened = info(6);
        assertFalse(notOpened.success);
        assertEquals(-1001, notOpened.result.code);
        assertTrue(permission(1).result.data.hasPermission);
        JsonArray visitors = info(1).result.data.getAsJsonArray("friends");
        assertEquals(1, visitors.size());
        assertEquals(first, visitors.get(0).getAsJsonObject().get("user_id").getAsLong());

        // Logging in through platform 6 returns the first user, the one bound to it earlier.
        assertEquals(first, login(activity, 6));
        assertTrue(permission(6).result.data.hasPermission);
        assertEquals(0, info(6).result.data.getAsJsonArray("friends").size());
        assertEquals(second, info(1).result.data.getAsJsonArray("friends").get(0).getAsJsonObject().get("user_id").getAsLong());
    }
}
