/*
 * Short aliases that forward to ApmReporter: a goes to reportLog, where a null extra becomes
 * empty, and b goes to reportEvent.
 */
package gsdk.library.wrapper_apm;

import org.json.JSONObject;

/**
 * Obfuscated name of ApmReporter: a = reportLog, b = reportEvent.
 */
public class yp {
    public static void a(String logType, JSONObject logExtr) {
        ApmReporter.reportLog(logType, logExtr);
    }

    public static void b(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        ApmReporter.reportEvent(serviceName, category, metric, extraLog);
    }
}
