package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import org.junit.Test;

/** TikTok under "more": the TikTok app answers to the sign-in's entry screen with the user's authorization code. */
public class LoginMoreTikTokTest extends LoginMore {
    @Test
    public void tiktokLogsInThroughItsAppsAnswer() throws Exception {
        tap(more(), 3, "Tiktok");
        loggedInAs(15);
    }
}
