/*
 * Tests drive the device-login, account-deletion and visitor-bind calls of the app that HostRun
 * starts, and check the results against what the test server records. Each helper wraps one
 * asynchronous call in a one-element array that both callbacks fill, so a failure also ends the
 * wait and the test then asserts on the result. The first test counts token-beat events in the
 * server's log, taking counts before each step as baselines. The second test binds the device
 * account to a platform login and checks that a new device account replaces it.
 */
package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import example.GameActivity;
import example.HostRun;
import gsdk.library.wrapper_account.AccountActionResult;
import gsdk.library.wrapper_account.AccountApiFactory;
import gsdk.library.wrapper_account.AccountResult;
import gsdk.library.wrapper_account.ApiCallback;
import gsdk.library.wrapper_account.ApiCallback3;
import gsdk.library.wrapper_account.BdAccountApi;
import gsdk.library.wrapper_account.ProfileResponse;
import gsdk.library.wrapper_account.UserDeviceLoginResponse;
import standin.WithStandInServer;

/** The passport tasks: device login, its token beat, account deletion (the account service's), visitor bind. */
public class PassportTest extends WithStandInServer {

    @Test
    public void theDeviceAccountBeatsUntilItIsClosed() throws Exception {
        HostRun.startGame();
        ITTAccountService service = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        // The server lives for the whole class, so events from the other test may already be
        // logged; these counts are baselines, and later waits look for growth past them.
        long valid = beats("\"code\":0");
        long expired = beats("\"code\":401");
        UserDeviceLoginResponse first = deviceLogin(service);
        assertTrue(first.success);
        await("a valid token beat", () -> beats("\"code\":0") > valid);
        // A repeated device login while the account exists must return the same user id.
        assertEquals(first.userInfo.getUserId(), deviceLogin(service).userInfo.getUserId());

        assertTrue(cancel(service).success);
        // The next beat finds the session gone, and the beat stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTAccountService.TOKEN_BEAT_INTERVAL));
        await("an expired token beat", () -> beats("\"code\":401") > expired);

        AccountActionResult again = cancel(service);
        // Once the account is deleted, a second deletion is expected to fail with error 1, and the
        // following device login creates a different user.
        assertFalse(again.success);
        assertEquals(1, again.error);
        assertNotEquals(first.userInfo.getUserId(), deviceLogin(service).userInfo.getUserId());
    }

    @Test
    public void theDeviceAccountIsBoundToTheLoggedInUser() throws Exception {
        GameActivity game = HostRun.startGame();
        ITTAccountService service = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        long device = deviceLogin(service).userInfo.getUserId();
        BdAccountApi api = AccountApiFactory.createBDAccountApi(game);
        // Without another account logged in, there is nothing to bind the device account to.
        assertEquals(1011, bindVisitor(api).error);

        ProfileResponse[] login = new ProfileResponse[1];
        // Both callbacks store the response, so a failed login also ends the await below, and the
        // failure then shows up in the bind assertions.
        api.ssoWithAccessTokenLogin(null, "facebook", "facebook.10001", 0, null, new ApiCallback<ProfileResponse>() {
            public void onSuccess(ProfileResponse r) { login[0] = r; }
            public void onError(ProfileResponse r, int code) { login[0] = r; }
        });
        await("platform login", () -> login[0] != null);
        AccountResult bound = bindVisitor(api);
        assertTrue(bound.success);
        // The bind result carries the logged-in platform user's id, which shows that the device
        // account was bound to that user rather than to itself.
        assertEquals(login[0].userInfo.getUserId(), bound.result.getLong("user_id"));
        // The device account is gone: the device logs in as a new one.
        assertNotEquals(device, deviceLogin(service).userInfo.getUserId());
    }

    /**
     * The array holder exists because anonymous classes can only capture effectively final locals.
     * The int code passed to onError is dropped, since the AccountResult carries the error.
     */
    private static AccountResult bindVisitor(BdAccountApi api) throws InterruptedException {
        AccountResult[] result = new AccountResult[1];
        api.bindVisitorAccount(new ApiCallback3() {
            public void onSuccess(AccountResult r) { result[0] = r; }
            public void onError(AccountResult r, int code) { result[0] = r; }
        });
        await("visitor bind", () -> result[0] != null);
        return result[0];
    }

    private static long beats(String code) {
        // The match is a substring test on each event's serialized JSON, so all three fragments
        // may appear in any field of the event.
        return server.events().stream().map(JsonObject::toString)
                .filter(e -> e.contains("sdk_status_check") && e.contains("1004") && e.contains(code)).count();
    }

    private static UserDeviceLoginResponse deviceLogin(ITTAccountService service) throws InterruptedException {
        UserDeviceLoginResponse[] result = new UserDeviceLoginResponse[1];
        service.deviceLogin(new ICallback<UserDeviceLoginResponse>() {
            public void onSuccess(UserDeviceLoginResponse r) { result[0] = r; }
            public void onFailed(UserDeviceLoginResponse r) { result[0] = r; }
        });
        await("device login", () -> result[0] != null);
        return result[0];
    }

    private static AccountActionResult cancel(ITTAccountService service) throws InterruptedException {
        AccountActionResult[] result = new AccountActionResult[1];
        service.cancelAccount(false, new ICallback<AccountActionResult>() {
            public void onSuccess(AccountActionResult r) { result[0] = r; }
            public void onFailed(AccountActionResult r) { result[0] = r; }
        });
        await("account deletion", () -> result[0] != null);
        return result[0];
    }
}
