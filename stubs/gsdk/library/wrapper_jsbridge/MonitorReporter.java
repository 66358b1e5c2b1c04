// Stand-in for the JS-bridge library's monitor (shrunk name MonitorReporter): monitor.report(status,
// service, metrics, extra) logs the library's failures.
package gsdk.library.wrapper_jsbridge;

import android.util.Log;

import org.json.JSONObject;

public class MonitorReporter {
    public static final MonitorReporter monitor = new MonitorReporter();

    public void report(int status, String service, JSONObject metrics, JSONObject extra) {
        Log.w("jsb_monitor", service + " " + status + " " + metrics + " " + extra);
    }
}
