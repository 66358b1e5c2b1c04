/*
 * Schedules local notifications through the bridge and lets Robolectric's alarm manager fire them
 * as the clock moves. The first test schedules a one-shot and a repeating countdown, removes the
 * repeating one by identifier, and sends a one-shot without an interval. It checks the bridge
 * replies, that nothing shows before the clock moves, and that after three seconds only the
 * one-shot is shown. The second test cancels all the app's alarms and sends the boot broadcast, so
 * the notification that still shows must come from an alarm set again on boot.
 */
package com.bytedance.ttgame.module.push.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import example.GameActivity;
import example.HostRun;

/** Local notifications as the game's engine asks for them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    @Test
    public void aCountdownNotificationShowsWhenItsTimeComesAndARemovedOneDoesNot() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        List<String> messages = new ArrayList<>();
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> messages.add(name + " " + json));
        // Android fires alarms when their time comes.
        ShadowAlarmManager.setAutoSchedule(true);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        GBridgeManager.call("tunnel_unity", "localPushCountdownOnce",
                "{\"title\":\"Energy full\",\"body\":\"Come back\",\"timeInterval\":2,\"identifier\":\"energy\"}");
        GBridgeManager.call("tunnel_unity", "localPushCountdownRepeat",
                "{\"title\":\"Daily gift\",\"body\":\"Take it\",\"timeInterval\":2,\"identifier\":\"gift\"}");
        // Removing gift before its time leaves energy as the only pending countdown.
        GBridgeManager.call("tunnel_unity", "localPushRemoveIdentifier", "{\"identifier\":\"gift\"}");
        // A missing timeInterval is 0, which the service refuses.
        GBridgeManager.call("tunnel_unity", "localPushCountdownOnce", "{\"title\":\"t\",\"identifier\":\"bad\"}");
        // Replies land in call order; the refused call being at index 2 means exactly two replies
        // came before it.
        assertEquals("localPushCountdownOnce {\"identifier\":\"energy\"}", messages.get(0));
        assertTrue(messages.get(2), messages.get(2).startsWith("localPushCountdownOnce {\"code\":-150001"));
        // No alarm has fired yet, since the clock has not moved.
        assertEquals(0, shadowOf(manager).size());

        // Moving the clock 3000 ms lets the pending energy alarm fire, so exactly one notification
        // shows.
        HostRun.settle(3000);
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Energy full", shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void aRepeatingNotificationShowsAfterTheDeviceRestarts() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> { });
        ShadowAlarmManager.setAutoSchedule(true);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        GBridgeManager.call("tunnel_unity", "localPushCountdownRepeat",
                "{\"title\":\"Daily gift\",\"body\":\"Take it\",\"timeInterval\":2,\"identifier\":\"gift\"}");

        // The device restarts: Android drops the app's alarms, then tells it that it has started.
        activity.getSystemService(AlarmManager.class).cancelAll();
        // After cancelAll, only the boot receiver can bring the repeating countdown back; one
        // notification after the settle shows it did.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        HostRun.settle(3000);
        assertEquals(1, shadowOf(manager).size());
    }
}
