/*
 * Checks the remote push path end to end. The game starts, a callback collects each PushInfo the
 * push service opens, and the test waits until the device has registered with the server as a push
 * sender. The server then sends a push to that device; the notification is found by the app_notify
 * tag and the id the server returned, and its content intent is fired as a tap. The push's link
 * and extra must reach the callback, and two distinct news_notify_ events must reach the server.
 */
package com.bytedance.ttgame.module.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.HostRun;
import standin.WithStandInServer;

/** Remote push: a push the server sends shows, and the user's tap hands it to the game (the registration at start: RocketInitTest). */
public class PushServiceTest extends WithStandInServer {

    @Test
    public void aPushTheServerSendsShowsAndTheUsersTapReachesTheGame() throws Exception {
        HostRun.startGame();
        List<PushInfo> opened = new CopyOnWriteArrayList<>();
        Rocket.getInstance().getComponent(IPushService.class).addPushCallback(opened::add);
        await("the push sender registration", () -> !server.pushSenders().isEmpty());
        // A device id the server never saw yields -1 and no notification.
        assertEquals(-1, server.sendPush("1", "Raid", "The raid starts", "game://raid", null)); // never registered
        // The real device id comes from the server's first sender registration.
        int id = server.sendPush(server.pushSenders().get(0).get("device_id").getAsString(),
                "Raid", "The raid starts", "game://raid", "{\"raid\":3}");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        await("the push shown", () -> notifications.getNotification("app_notify", id) != null);
        Notification shown = notifications.getNotification("app_notify", id);
        assertEquals("Raid", shadowOf(shown).getContentTitle());
        shown.contentIntent.send(); // the user taps it: the host starts IntransitActivity
        await("the push opened", () -> !opened.isEmpty());
        assertEquals(List.of(new PushInfo("game://raid", "{\"raid\":3}")), opened);
        // Counts distinct labels starting with news_notify_; a count of 2 means both the show and
        // the click events were sent, whatever else was logged.
        await("news_notify_show and news_notify_click sent", () -> server.events().stream()
                .filter(event -> event.has("label")).map(event -> event.get("label").getAsString())
                .filter(label -> label.startsWith("news_notify_")).distinct().count() == 2);
    }
}
