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
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import gsdk.impl.push.DEFAULT.PushNotificationHelperKt;
import standin.WithStandInServer;

/** Remote push: a push the user opens reaches the game (the push sender registration at start: RocketInitTest). */
public class PushServiceTest extends WithStandInServer {

    @Test
    public void aPushTheUserOpensReachesTheGamesCallback() throws Exception {
        GameActivity activity = HostRun.startGame();
        List<PushInfo> opened = new CopyOnWriteArrayList<>();
        Rocket.getInstance().getComponent(IPushService.class).addPushCallback(opened::add);
        // A push message as a push channel hands it to the library's pass-through listener.
        PushNotificationHelperKt.configAndShowNotification(activity,
                "{\"id\":7,\"title\":\"Raid\",\"text\":\"The raid starts\",\"open_url\":\"game://raid\",\"extra_str\":\"{\\\"raid\\\":3}\"}", 1, null);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification("app_notify", 7);
        assertEquals("Raid", shadowOf(shown).getContentTitle());
        // The user taps it.
        Robolectric.buildActivity(IntransitActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        assertEquals(List.of(new PushInfo("game://raid", "{\"raid\":3}")), opened);
    }
}
