/*
 * Checks that login statistics reach the SDK monitor by reading its output back from Robolectric's
 * captured log. The test repeats a failure report until one shows up, which shows the monitor has
 * started. It then checks a failure event, a cost event that is reported only after a start, and a
 * success event with no login way.
 */
package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import example.HostRun;
import standin.WithStandInServer;

/** The login statistics (GPM): a login's success rate and its cost, each an event of the SDK monitor. */
public class LoginStatisticsTest extends WithStandInServer {

    /** The SDK monitor's events of the scene, as it reports them. */
    private static List<JSONObject> events(String scene) throws Exception {
        // Keeps the log items whose tag ends with sdk_monitor and that have text before a " {". It
        // parses the message from the brace on as JSON and keeps the events whose service equals
        // the scene. For a message "abc {...}", record is 3 and the JSON starts at index 4.
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int record = item.msg.indexOf(" {");
            if (item.tag.endsWith("sdk_monitor") && record > 0) {
                JSONObject event = new JSONObject(item.msg.substring(record + 1));
                if (scene.equals(event.optString("service"))) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    @Test
    public void aLoginsRateAndCostReachTheSdkMonitorWithItsLoginWay() throws Exception {
        HostRun.startGame();
        // The log is cleared before each fresh report, so once the poll succeeds the first
        // statistics event is that last failure. Checked JSON exceptions are rethrown unchecked
        // because the condition lambda cannot throw them.
        await("the SDK monitor started with the device id", () -> {
            ShadowLog.clear();
            LoginSceneReportManager.reportLoginFail("google");
            try {
                return !events("sn_login_statistics").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JSONObject failed = events("sn_login_statistics").get(0).getJSONObject("category");
        assertEquals(1, failed.getInt("status"));
        assertEquals("google", failed.getString("login_way"));
        assertEquals("m_login", failed.getString("module"));

        // A cost that never started reports nothing; one that did reports the time between.
        LoginSceneReportManager.loginCostEnd("guest");
        assertTrue(events("sn_login_cost").isEmpty());
        LoginSceneReportManager.loginCostStart("guest");
        HostRun.settle(200);
        LoginSceneReportManager.loginCostEnd("guest");
        LoginSceneReportManager.reportLoginSuccess(null);
        JSONObject cost = events("sn_login_cost").get(0);
        // The cost must be at least the 200 ms settled between start and end. The event's text is
        // the failure message.
        assertTrue(cost.toString(), cost.getJSONObject("metric").getLong("cost") >= 200);
        // The log was not cleared after the wait, so the failure is event 0 and this success is
        // event 1. A null login way is reported as an empty string.
        JSONObject success = events("sn_login_statistics").get(1).getJSONObject("category");
        assertEquals(0, success.getInt("status"));
        assertEquals("", success.getString("login_way"));
    }
}
