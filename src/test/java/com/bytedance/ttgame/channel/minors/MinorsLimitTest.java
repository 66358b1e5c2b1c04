/*
 * Sets and reads minor limits through Rocket after a guest login, with each call wrapped by a
 * helper that waits for its callback. Per-user limits are keyed by region and an id, and V2 limits
 * by region alone. A key that was never set reads back as an empty string.
 */
package com.bytedance.ttgame.channel.minors;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;

import org.junit.Test;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The minors limit as the game sets and gets it through Rocket, against the stand-in server. */
public class MinorsLimitTest extends WithStandInServer {

    /** {success or failure, the content or the error} of one call. */
    private static Object[] call(java.util.function.Consumer<IMinorsCallback<Object>> call) throws InterruptedException {
        // Slot 0 stays null until a callback fires, which ends the await; slot 1 holds the content
        // or the GSDKError.
        Object[] answer = new Object[2];
        call.accept(new IMinorsCallback<Object>() {
            // The content is stored before the flag, so the polling thread never sees the flag
            // without the content.
            public void onSuccess(Object result) { answer[1] = result; answer[0] = true; }
            public void onFailed(GSDKError error) { answer[1] = error; answer[0] = false; }
        });
        await("minors limit answer", () -> answer[0] != null);
        return answer;
    }

    /**
     * The raw IMinorsCallback casts pass the Object-typed callback to Rocket's methods, and this
     * suppression covers them.
     */
    @SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
    @Test
    public void theLimitIsKeptPerUserAndServerAndPerDeviceInV2() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        UserInfoResult[] login = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(game, new IAccountCallback<UserInfoResult>() {
            public void onSuccess(UserInfoResult r) { login[0] = r; }
            public void onFailed(UserInfoResult r) { login[0] = r; }
        });
        await("login", () -> login[0] != null);

        assertEquals(true, call(cb -> Rocket.getInstance().setMinorLimit("JP", "7", "{\"monthly\":5000}", (IMinorsCallback) cb))[0]);
        assertEquals("{\"monthly\":5000}", call(cb -> Rocket.getInstance().getMinorLimit("JP", "7", (IMinorsCallback) cb))[1]);
        // A limit set under "7" is not seen under "8" in the same region: the read answers with an
        // empty string.
        assertEquals("", call(cb -> Rocket.getInstance().getMinorLimit("JP", "8", (IMinorsCallback) cb))[1]);

        assertEquals(true, call(cb -> Rocket.getInstance().setV2MinorLimit("KR", "{\"daily\":100}", (IMinorsCallback) cb))[0]);
        assertEquals("{\"daily\":100}", call(cb -> Rocket.getInstance().getV2MinorLimit("KR", (IMinorsCallback) cb))[1]);
        // The V2 limit set for KR does not carry over to JP.
        assertEquals("", call(cb -> Rocket.getInstance().getV2MinorLimit("JP", (IMinorsCallback) cb))[1]);
    }
}
