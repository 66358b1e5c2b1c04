/*
 * Drives the cookie switch through the UserByteDance plugin's named calls and reads each answer
 * from the plugin results by method name. The order matters: a guest login comes first so the
 * modify call succeeds, then a logout through the account service makes the next query fail. Each
 * callback result is held in a one-element array that the test thread polls with await.
 */
package com.bytedance.ttgame.channel.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.google.gson.JsonObject;
import com.peltetra.framework.UserByteDance;

import org.junit.Test;

import java.util.List;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The cookie switch as the game sets it through the plugin, and its refusal once no one is logged in. */
public class CookieSwitchTest extends WithStandInServer {

    @Test
    public void theSwitchIsTheUsersAndIsRefusedAfterLogout() throws Exception {
        // The list is taken before any plugin call, so awaitCustomResult can search it for each
        // method's result.
        List<String[]> results = pluginResults();
        GameActivity game = HostRun.startGame();
        UserByteDance plugin = new UserByteDance(game);
        HostRun.settle(500);
        // Either callback fills the slot and ends the wait, so a failed login only shows up in the
        // assertions that follow.
        UserInfoResult[] login = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(game, new IAccountCallback<UserInfoResult>() {
            public void onSuccess(UserInfoResult r) { login[0] = r; }
            public void onFailed(UserInfoResult r) { login[0] = r; }
        });
        await("login", () -> login[0] != null);

        // The argument is the JSON text of the call, here asking to turn the switch off.
        HostRun.call(plugin, "modifyCookieSwitchStatus", "{\"status\":false}");
        JsonObject modified = awaitCustomResult(results, "modifyCookieSwitchStatus");
        assertEquals("0", modified.get("code").getAsString());
        // The success answer has code "0" and echoes the requested status under params.
        assertFalse(modified.getAsJsonObject("params").get("status").getAsBoolean());

        // Null means no answer yet; true or false records which callback came.
        Boolean[] loggedOut = new Boolean[1];
        ModuleManager.INSTANCE.getService(ITTAccountService.class).logoutAndSetTokenExpired(new ICallback<BaseResponse>() {
            public void onSuccess(BaseResponse r) { loggedOut[0] = true; }
            public void onFailed(BaseResponse r) { loggedOut[0] = false; }
        });
        await("logout", () -> loggedOut[0] != null);

        // No one is logged in: the switch is refused before any request.
        HostRun.call(plugin, "queryCookieSwitchStatus", null);
        JsonObject refused = awaitCustomResult(results, "queryCookieSwitchStatus");
        // The refusal comes as code "-1" with a message under params, not as a failed call.
        assertEquals("-1", refused.get("code").getAsString());
        assertEquals("Please log in first", refused.getAsJsonObject("params").get("message").getAsString());
    }
}
