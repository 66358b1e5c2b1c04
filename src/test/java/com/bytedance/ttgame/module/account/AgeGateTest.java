package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.peltetra.framework.UserByteDance;

import org.junit.Test;

import java.util.List;

import example.HostRun;
import standin.WithStandInServer;

/** The age gate as the game asks it through the plugin, against the stand-in server's clock and config. */
public class AgeGateTest extends WithStandInServer {

    @Test
    public void theGateAsksUntilPassedAndCoolsDownAfterAFailure() throws Exception {
        List<String[]> results = pluginResults();
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        HostRun.settle(500);
        server.accountExtras().setAgeGate(3, 16, 3600);

        // Not passed yet: the game shows the server's dialog type, with the age and the server's time.
        long before = System.currentTimeMillis() / 1000;
        HostRun.call(plugin, "judgeAgeGate", null);
        JsonObject ask = awaitCustomResult(results, "judgeAgeGate");
        assertEquals("-1", ask.get("code").getAsString());
        JsonObject params = ask.getAsJsonObject("params");
        assertEquals(3, params.get("windowType").getAsInt());
        assertEquals(16, params.get("limitAge").getAsInt());
        long time = params.get("currentTimeStamp").getAsLong();
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);

        // A failed gate cools down for the server's period.
        HostRun.call(plugin, "modifyAgeGateStatus", "{\"status\":false}");
        HostRun.call(plugin, "judgeAgeGate", null);
        assertEquals("-2", awaitCustomResult(results, "judgeAgeGate").get("code").getAsString());
        // Once the period is over, the gate asks again.
        server.accountExtras().setAgeGate(3, 16, 0);
        HostRun.call(plugin, "judgeAgeGate", null);
        assertEquals("-1", awaitCustomResult(results, "judgeAgeGate").get("code").getAsString());

        // Passed: the gate answers at once.
        HostRun.call(plugin, "modifyAgeGateStatus", "{\"status\":true}");
        HostRun.call(plugin, "judgeAgeGate", null);
        assertEquals("0", awaitCustomResult(results, "judgeAgeGate").get("code").getAsString());
    }
}
