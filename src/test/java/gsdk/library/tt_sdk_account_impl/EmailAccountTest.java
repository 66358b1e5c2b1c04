/*
 * Checks e-mail accounts through the account service against the base class's server. The code the
 * server issued is read back from its passport record and used to register, and then logins and a
 * password reset are checked. Every call goes through callback, which stores success and failure
 * alike in a one-slot array, and each helper awaits until that slot is filled, so each step runs
 * only after the previous one has answered. Outcomes are told apart only by the code fields of the
 * stored result.
 */
package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import org.junit.Test;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** E-mail accounts through the account service: the code mailed, register, log in, reset the password, refusals. */
public class EmailAccountTest extends WithStandInServer {

    @Test
    public void registerAndLogIn() throws Exception {
        String email = "player@mail.standin";
        GameActivity game = HostRun.startGame();
        ITTAccountService service = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        assertEquals(0, sendCode(service, game, email, 1).getCode());
        // Reads the code the server mailed for this address and the type 1 request sent above.
        String code = server.passport().emailCode(email, 1);

        // The wrong code is "000000" unless the issued code is "000000", in which case it is
        // "111111", so it always differs from the real one.
        GSDKError wrongCode = register(service, game, email, code.equals("000000") ? "111111" : "000000");
        // A wrong code gives -100001 with extra code 1202.
        assertEquals(-100001, wrongCode.getCode());
        assertEquals(1202, wrongCode.getExtraErrorCode());
        assertEquals(0, register(service, game, email, code).getCode());

        // Logging in with a password other than the "Passw0rd1" that register always sets gives
        // -100001 with error code 1009.
        UserInfoResponse wrongPassword = login(service, game, email, "Wr0ngPass9");
        assertEquals(-100001, wrongPassword.code);
        assertEquals(1009, wrongPassword.errorCode);
        UserInfoResponse login = login(service, game, email, "Passw0rd1");
        assertEquals(0, login.code);
        assertNotNull(service.getUserInfo());
        // After an e-mail login the service's stored user info has user type 17.
        assertEquals(17, service.getUserInfo().userType);
    }

    @Test
    public void resetPassword() throws Exception {
        String email = "forgetful@mail.standin";
        GameActivity game = HostRun.startGame();
        ITTAccountService service = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        sendCode(service, game, email, 1);
        register(service, game, email, server.passport().emailCode(email, 1));

        assertEquals(0, sendCode(service, game, email, 2).getCode());
        GSDKError[] reset = new GSDKError[1];
        service.emailResetPassword(game, email, server.passport().emailCode(email, 4), "N3wPassword", callback(reset));
        await("reset", () -> reset[0] != null);
        assertEquals(0, reset[0].getCode());

        assertEquals(1009, login(service, game, email, "Passw0rd1").errorCode);
        assertEquals(0, login(service, game, email, "N3wPassword").code);
    }

    /**
     * Returns the GSDKError the service gave for this send, whether it succeeded or failed.
     */
    private static GSDKError sendCode(ITTAccountService service, GameActivity game, String email, int type) throws InterruptedException {
        GSDKError[] result = new GSDKError[1];
        service.emailSendCode(game, email, type, callback(result));
        await("code sent", () -> result[0] != null);
        return result[0];
    }

    /**
     * The password is always "Passw0rd1", which is the password the login checks in both tests
     * expect.
     */
    private static GSDKError register(ITTAccountService service, GameActivity game, String email, String code) throws InterruptedException {
        GSDKError[] result = new GSDKError[1];
        service.emailRegisterAccount(game, email, code, "Passw0rd1", callback(result));
        await("register", () -> result[0] != null);
        return result[0];
    }

    private static UserInfoResponse login(ITTAccountService service, GameActivity game, String email, String password) throws InterruptedException {
        UserInfoResponse[] result = new UserInfoResponse[1];
        service.emailLogin(game, email, password, callback(result));
        await("login", () -> result[0] != null);
        return result[0];
    }

    /**
     * Both outcomes fill slot 0, so the await in each helper ends on either one.
     */
    private static <T> ICallback<T> callback(T[] result) {
        return new ICallback<T>() {
            public void onSuccess(T r) { result[0] = r; }
            public void onFailed(T r) { result[0] = r; }
        };
    }
}
