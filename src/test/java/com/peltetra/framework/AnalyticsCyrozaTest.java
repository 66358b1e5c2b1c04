package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Hashtable;
import java.util.Map;

import example.HostRun;
import standin.WithStandInServer;

/** The cyroza analytics plugin as the game host drives it, reporting to the stand-in server (the developer info's cyroza_url). */
public class AnalyticsCyrozaTest extends WithStandInServer {

    @Test
    public void completedLoginReportsTheGameInfoWithTheEventsFields() throws Exception {
        AnalyticsCyroza analytics = new AnalyticsCyroza(HostRun.startGame());
        analytics.logEvent("completed_login", new Hashtable<>(Map.of("game_user_id", "g-77", "server_id", "s2",
                "platform_user_id", "u-5", "game_user_name", "Kai")));

        await("the game info report", () -> server.cyroza().cyrozaReports().stream().anyMatch(r -> r.get("path").getAsString().equals("/v1/user/game_info")));
        JsonObject report = server.cyroza().cyrozaReports().stream().filter(r -> r.get("path").getAsString().equals("/v1/user/game_info")).findFirst().get();
        assertEquals("g-77", report.get("game_user_id").getAsString());
        assertEquals("s2", report.get("game_server_id").getAsString());
        assertEquals("u-5", report.get("user_id").getAsString());
        assertEquals("Kai", report.get("nick_name").getAsString());
        assertEquals("1807", report.get("app_id").getAsString());
    }
}
