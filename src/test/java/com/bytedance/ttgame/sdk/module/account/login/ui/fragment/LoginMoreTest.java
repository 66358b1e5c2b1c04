package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import example.HostRun;

/** LINE under "more" signs the user in through its sign-in screen. */
public class LoginMoreTest extends LoginMore {
    @Test
    public void lineLogsInThroughItsSignInScreen() throws Exception {
        RecyclerView more = more();
        // google, line, vk, tiktok
        assertEquals(4, more.getAdapter().getItemCount());
        tap(more, 1, "Line");
        HostRun.settle(300);

        // LINE's sign-in screen signs the user in and answers the panel
        loggedInAs(8);
    }
}
