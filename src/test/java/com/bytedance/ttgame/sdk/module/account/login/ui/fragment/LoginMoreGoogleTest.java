package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import org.junit.Test;

/** Google under "more": its sign-in screen answers the panel with the account's ID token. */
public class LoginMoreGoogleTest extends LoginMore {
    @Test
    public void googleLogsInThroughItsSignInScreen() throws Exception {
        tap(more(), 0, "Google");
        loggedInAs(5);
    }
}
