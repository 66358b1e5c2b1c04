package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Hashtable;
import java.util.Map;

import example.HostRun;
import standin.WithStandInServer;

/** The cyroza analytics plugin as the game host drives it, reporting to the stand-in server (the developer info's cyroza_url). */
// The server keeps the reports of every case: the first case's game info report comes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalyticsCyrozaTest extends WithStandInServer {

    /**
     * Under name ordering this case runs first (c before h and t), so its game info report is the
     * earliest one on the server.
     */
    @Test
    public void completedLoginReportsTheGameInfoWithTheEventsFields() throws Exception {
        AnalyticsCyroza analytics = new AnalyticsCyroza(HostRun.startGame());
        analytics.logEvent("completed_login", new Hashtable<>(Map.of("game_user_id", "g-77", "server_id", "s2",
                "platform_user_id", "u-5", "game_user_name", "Kai")));

        await("the game info report", () -> server.cyroza().cyrozaReports().stream().anyMatch(r -> r.get("path").getAsString().equals("/v1/user/game_info")));
        // findFirst takes the earliest game info report. Each field is renamed on the way out:
        // server_id becomes game_server_id, platform_user_id becomes user_id and game_user_name
        // becomes nick_name. app_id is not among the event's fields.
        JsonObject report = server.cyroza().cyrozaReports().stream().filter(r -> r.get("path").getAsString().equals("/v1/user/game_info")).findFirst().get();
        assertEquals("g-77", report.get("game_user_id").getAsString());
        assertEquals("s2", report.get("game_server_id").getAsString());
        assertEquals("u-5", report.get("user_id").getAsString());
        assertEquals("Kai", report.get("nick_name").getAsString());
        assertEquals("1807", report.get("app_id").getAsString());
    }

    @Test
    public void theOpenReportCarriesNoReferrerWhenNoneWasStored() throws Exception {
        new AnalyticsCyroza(HostRun.startGame());

        await("the open report", () -> server.cyroza().cyrozaReports().stream().anyMatch(r -> r.get("path").getAsString().equals("/v1/device/open")));
        // All open reports received so far are checked, including those from other cases. A
        // referrer in any of them fails this assertion.
        assertFalse(server.cyroza().cyrozaReports().stream().anyMatch(r -> r.get("path").getAsString().equals("/v1/device/open") && r.has("android_referrer")));
    }

    @Test
    public void theOpenReportCarriesThePhonesDeviceIdWhenTheAppTargetsAnAndroidBefore9() throws Exception {
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        int target = app.targetSdkVersion;
        // A target of 27 is below Android 9's API level 28. This branch reads the phone's device
        // id, which also needs READ_PHONE_STATE and a device id set on the shadow
        // TelephonyManager.
        app.targetSdkVersion = 27;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        try {
            new AnalyticsCyroza(HostRun.startGame());

            // Comparing from the JsonPrimitive side gives false instead of throwing when a report
            // has no device_id.
            await("the open report with the phone's device id", () -> server.cyroza().cyrozaReports().stream().anyMatch(r -> r.get("path").getAsString().equals("/v1/device/open")
                    && new JsonPrimitive("356938035643809").equals(r.get("device_id"))));
        } finally {
            // The finally block restores the original target even when the await times out.
            app.targetSdkVersion = target;
        }
    }

    @Test
    public void heartbeatStaysOneAnIntervalAfterASecondLogin() throws Exception {
        AnalyticsCyroza analytics = new AnalyticsCyroza(HostRun.startGame());
        Hashtable<String, String> login = new Hashtable<>(Map.of("game_user_id", "g-90", "server_id", "s3", "platform_user_id", "u-9"));
        analytics.logEvent("completed_login", login);
        HostRun.settle(300);
        analytics.logEvent("completed_login", login);
        // Each login's first heartbeat comes 5 s later; then the heartbeat repeats every 5 minutes.
        await("the logins' first heartbeats", () -> heartbeats("g-90") == 2);
        // The loop advances the paused main looper's clock by 301 seconds, one second at a time,
        // which is just past one 5-minute interval. Three heartbeats are then expected: the two
        // first ones plus a single repeat, not one repeat per login.
        for (int i = 0; i < 5 * 60 + 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        HostRun.settle(1000);
        assertEquals(3, heartbeats("g-90"));
    }

    /**
     * A heartbeat's user_id carries the event's game_user_id. Filtering on it keeps heartbeats
     * from other cases, which stay on the shared server, out of the count.
     */
    private static long heartbeats(String gameUserId) {
        return server.cyroza().cyrozaReports().stream().filter(r -> r.get("path").getAsString().equals("/v1/bi/heartbeat")
                && gameUserId.equals(r.get("user_id").getAsString())).count();
    }
}
