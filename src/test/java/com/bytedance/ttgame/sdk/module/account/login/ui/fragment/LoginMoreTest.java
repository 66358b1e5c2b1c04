package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import example.HostRun;

/** LINE under "more" signs the user in through its app's answer. */
public class LoginMoreTest extends LoginMore {
    @Test
    public void lineLogsInThroughItsAppsAnswer() throws Exception {
        RecyclerView more = more();
        // google, line, vk, tiktok
        assertEquals(4, more.getAdapter().getItemCount());
        tap(more, 1, "Line");
        HostRun.settle(300);

        // the LINE app signs the user in and answers the panel
        Intent signIn = shadowOf(panel).getNextStartedActivityForResult().intent;
        assertEquals("com.linecorp.linesdk.LOGIN", signIn.getAction());
        shadowOf(panel).receiveResult(signIn, Activity.RESULT_OK, signIn);
        loggedInAs(8);
    }
}
