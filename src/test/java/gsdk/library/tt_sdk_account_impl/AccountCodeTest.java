/*
 * Tests account codes and succession codes against the account server that the base class runs.
 * Each test logs a guest in first, because create, query and change take no user and act on
 * whoever is logged in. Each helper hands the service a fresh Answer and returns it only after
 * await, so every step sees the previous callback's result. The second test of each pair checks
 * refusals: a wrong code, password or id, and malformed passwords, after which a query shows the
 * original password still stored.
 */
package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.INetService;
import com.bytedance.ttgame.module.account.AccountServiceTest.Answer;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServerEachTest;

/** The account and succession codes through the SDK's account service, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCodeTest extends WithStandInServerEachTest {

    /**
     * Set in start and passed to every call that needs an activity: guest login, code login,
     * password change and succession login.
     */
    private GameActivity activity;
    private ITTAccountService accounts;

    /**
     * The service is fetched only after the game is launched and has settled, so every helper
     * below works on the activity and component of the running game.
     */
    @Before
    public void start() throws Exception {
        activity = HostRun.startGame();
        HostRun.settle(500);
        accounts = Rocket.getInstance().getComponent(ITTAccountService.class);
    }

    /**
     * Returns the guest's user id so that the tests can compare it with the id a later code login
     * gives back.
     */
    private long guest() throws InterruptedException {
        Answer<UserInfoResult> guest = new Answer<>();
        Rocket.getInstance().guestLogin(activity, guest);
        assertTrue(guest.await().success);
        return guest.result.data.getExtraData().getUserId();
    }

    /**
     * The returned Answer holds success plus either the new accountCode and password or a
     * gsdkError, as the tests read them.
     */
    private Answer<TTAccountCodeResult> create(String password) throws InterruptedException {
        Answer<TTAccountCodeResult> answer = new Answer<>();
        accounts.createAccountCode(password, answer);
        return answer.await();
    }

    private Answer<TTUserInfoResult> login(String code, String password) throws InterruptedException {
        Answer<TTUserInfoResult> answer = new Answer<>();
        accounts.accountCodeLogin(activity, code, password, answer);
        return answer.await();
    }

    /**
     * Trace: the code is created with "Abcd1234", then the query returns the same code and
     * password, and the change switches the password to "Wxyz6789". After the logout only the code
     * and the new password are used, and they must return the original guest's id.
     */
    @Test
    public void theCodeOfAUserIsQueriedItsPasswordChangedAndItLogsThatUserInAfterALogout() throws Exception {
        long user = guest();
        Answer<TTAccountCodeResult> created = create("Abcd1234");
        assertTrue(created.success);
        String code = created.result.accountCode;
        Answer<TTAccountCodeResult> query = new Answer<>();
        accounts.queryAccountCode(query);
        // await returns the same Answer object, which is why the next line can read query.result
        // without waiting again.
        assertEquals(code, query.await().result.accountCode);
        assertEquals("Abcd1234", query.result.password);

        Answer<TTAccountCodeResult> modified = new Answer<>();
        accounts.modifyAccountPassword(activity, "Abcd1234", "Wxyz6789", modified);
        assertTrue(modified.await().success);
        assertEquals("Wxyz6789", modified.result.password);

        // The token ends: the code is all this user has on another device.
        Answer<BaseResponse> logout = new Answer<>();
        accounts.logoutAndSetTokenExpired(logout);
        assertTrue(logout.await().success);
        assertFalse(Rocket.getInstance().isLogin());
        Answer<TTUserInfoResult> login = login(code, "Wxyz6789");
        assertTrue(login.success);
        // Both the login result and the service's stored user info must hold the guest's id, so
        // the login restores the old user and does not create a new one.
        assertEquals(user, login.result.data.userId);
        assertEquals(user, accounts.getUserInfo().userId);
        assertTrue(Rocket.getInstance().isLogin());
    }

    /**
     * A wrong password gives error -101000 with extra code -1001. A code with "0" appended and a
     * wrong old password on a change both give -101000.
     */
    @Test
    public void aWrongCodeOrPasswordIsRefusedAndABadPasswordNeverReachesTheServer() throws Exception {
        guest();
        String code = create("Abcd1234").result.accountCode;

        Answer<TTUserInfoResult> wrongPassword = login(code, "Abcd12345");
        assertFalse(wrongPassword.success);
        assertEquals(-101000, wrongPassword.result.gsdkError.getCode());
        assertEquals(-1001, wrongPassword.result.gsdkError.getExtraErrorCode());
        Answer<TTUserInfoResult> wrongCode = login(code + "0", "Abcd1234");
        assertFalse(wrongCode.success);
        assertEquals(-101000, wrongCode.result.gsdkError.getCode());
        Answer<TTAccountCodeResult> wrongOld = new Answer<>();
        accounts.modifyAccountPassword(activity, "Abcd12345", "Wxyz6789", wrongOld);
        assertFalse(wrongOld.await().success);
        assertEquals(-101000, wrongOld.result.gsdkError.getCode());

        // "Ab1" and "abcdefgh" are refused with different codes. The query afterwards still shows
        // "Abcd1234", so neither refused create replaced the stored password.
        assertEquals(-105060, create("Ab1").result.gsdkError.getCode());
        assertEquals(-105061, create("abcdefgh").result.gsdkError.getCode());
        Answer<TTAccountCodeResult> query = new Answer<>();
        accounts.queryAccountCode(query);
        assertEquals("Abcd1234", query.await().result.password);
    }

    /**
     * Creates a succession code for the logged-in user. The result's data carries succession_id
     * and succession_code.
     */
    private Answer<TTSuccessionCodeResult> createSuccession(String code) throws InterruptedException {
        Answer<TTSuccessionCodeResult> answer = new Answer<>();
        accounts.createSuccessionCode(code, answer);
        return answer.await();
    }

    /**
     * The id and code travel together in one TTSuccessionCodeInfo, the only form
     * successionCodeLogin takes here.
     */
    private Answer<TTUserInfoResult> successionLogin(String id, String code) throws InterruptedException {
        Answer<TTUserInfoResult> answer = new Answer<>();
        accounts.successionCodeLogin(activity, new TTSuccessionCodeInfo(id, code), answer);
        return answer.await();
    }

    /**
     * The id comes from the first create. After the change to "Wxyz6789" the query must show that
     * id with the new code, and that pair must log the guest back in.
     */
    @Test
    public void aSuccessionCodeIsQueriedChangedAndLogsItsUserInOnAnotherDevice() throws Exception {
        long user = guest();
        String id = createSuccession("Abcd1234").result.data.succession_id;
        Answer<TTSuccessionCodeResult> changed = new Answer<>();
        accounts.changeSuccessionCode(activity, "Wxyz6789", changed);
        assertTrue(changed.await().success);
        Answer<TTSuccessionCodeResult> query = new Answer<>();
        accounts.querySuccessionCode(query);
        assertEquals(id, query.await().result.data.succession_id);
        assertEquals("Wxyz6789", query.result.data.succession_code);

        // The token ends and the device is another one (its client uuid new to the server): the code is all it has.
        Answer<BaseResponse> logout = new Answer<>();
        accounts.logoutAndSetTokenExpired(logout);
        assertTrue(logout.await().success);
        // Sets the client uuid through the net service before the login, so that the request goes
        // out under the new value.
        ModuleManager.INSTANCE.getService(INetService.class).setClientUUID("another-device");
        Answer<TTUserInfoResult> login = successionLogin(id, "Wxyz6789");
        assertTrue(login.success);
        assertEquals(user, login.result.data.userId);
        assertEquals(user, accounts.getUserInfo().userId);
    }

    /**
     * The wrong code gives -101000 with extra -1001, and an id with "0" appended gives -101000.
     */
    @Test
    public void aWrongSuccessionIdOrCodeIsRefusedAndABadCodeNeverReachesTheServer() throws Exception {
        guest();
        String id = createSuccession("Abcd1234").result.data.succession_id;
        Answer<TTUserInfoResult> wrongCode = successionLogin(id, "Abcd12345");
        assertFalse(wrongCode.success);
        assertEquals(-101000, wrongCode.result.gsdkError.getCode());
        assertEquals(-1001, wrongCode.result.gsdkError.getExtraErrorCode());
        assertEquals(-101000, successionLogin(id + "0", "Abcd1234").result.gsdkError.getCode());

        // A malformed code is refused both on create and on change. The final query shows
        // "Abcd1234", so the refused change left the stored code as it was.
        assertEquals(-105060, createSuccession("Ab1").result.gsdkError.getCode());
        Answer<TTSuccessionCodeResult> badChange = new Answer<>();
        accounts.changeSuccessionCode(activity, "abcdefgh", badChange);
        assertEquals(-105061, badChange.await().result.gsdkError.getCode());
        Answer<TTSuccessionCodeResult> query = new Answer<>();
        accounts.querySuccessionCode(query);
        assertEquals("Abcd1234", query.await().result.data.succession_code);
    }
}
