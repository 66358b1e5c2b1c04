/*
 * Starts the game host and registers a deep-link callback through Rocket that collects every URL
 * it gets. It then launches a plain Activity and GameActivity, each with a view intent. Only the
 * link carried by GameActivity's intent is expected in the list.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.GameActivity;
import example.HostRun;

/** The deep link that opens the game's main activity (the config's mainActivityName) reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleCallbackTest {

    private static Intent deepLink(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void onlyTheMainActivitysDeepLinkReachesTheGame() throws Exception {
        HostRun.startGame();
        HostRun.settle(200);
        List<String> links = new ArrayList<>();
        // The callback is set after startup settles, so the list holds only links from the
        // launches below.
        Rocket.getInstance().getComponent(IRocketApi.class).setDeepLinkUrlCallback(links::add);

        Robolectric.buildActivity(Activity.class, deepLink("peltetra://other")).setup();
        Robolectric.buildActivity(GameActivity.class, deepLink("peltetra://gift?id=7")).setup();
        // Gives the delivery time to happen before the list is read.
        HostRun.settle(100);
        assertEquals(List.of("peltetra://gift?id=7"), links);
    }
}
