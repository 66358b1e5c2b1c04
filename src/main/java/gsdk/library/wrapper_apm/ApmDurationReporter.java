/*
 * Sends "service_monitor" reports built from a service name, duration and extras through
 * ApmReporter.report. Like every report, they are dropped until an enabled config is set.
 */
package gsdk.library.wrapper_apm;

import org.json.JSONObject;

/**
 * Duration reports of the APM (see ApmReporter for where reports go).
 */
public class ApmDurationReporter {
    public static void reportDuration(String serviceName, JSONObject duration, JSONObject logExtr) {
        ApmReporter.report("service_monitor", ApmReporter.put(new JSONObject(), "service", serviceName,
                "duration", duration, "extra", logExtr));
    }

    /**
     * Same report type as ApmReporter.reportStatusRate, plus the duration. A null duration or
     * extra leaves that key out, because org.json's put removes a key given null.
     */
    public static void reportStatusAndDuration(String serviceName, int status, JSONObject duration,
                                               JSONObject logExtr) {
        ApmReporter.report("service_monitor", ApmReporter.put(new JSONObject(), "service", serviceName,
                "status", status, "duration", duration, "extra", logExtr));
    }
}
