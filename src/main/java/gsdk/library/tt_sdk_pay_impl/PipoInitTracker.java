/*
 * Measures and reports one initialization. start records an uptime timestamp and reports the start
 * event, and finish reports the end event with a status, detail code and elapsed time.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.os.SystemClock;

import org.json.JSONObject;

public class PipoInitTracker extends BaseTracker {
    public static final String EVENT_INIT_START = "pipo_init_start";
    public static final String EVENT_INIT_END = "pipo_init_end";

    /**
     * Zero means start has not run, and finish then reports a time of 0 instead of the whole
     * uptime.
     */
    public long startTimeMillis = 0L;

    public void start() {
        // init start
        startTimeMillis = SystemClock.uptimeMillis();
        PipoEventReporter.report(EVENT_INIT_START, null, null, null);
    }

    public void finish(boolean success, int detailCode) {
        finish(success, detailCode, null);
    }

    public void finish(boolean success, int detailCode, ConsumeResult consumeResult) {
        // init end
        long time = startTimeMillis > 0L ? SystemClock.uptimeMillis() - startTimeMillis : 0L;
        JSONObject extra = ExtraJsonBuilder.build(consumeResult);
        // Status is 0 on success and 1 on failure.
        put(extra, "status", success ? 0L : 1L);
        put(extra, "detail_code", detailCode);
        JSONObject metrics = new JSONObject();
        put(metrics, "time_consuming", time);
        // The status object goes in as the params argument and the duration as metrics, leaving
        // extra for the reporter's timestamp.
        PipoEventReporter.report(EVENT_INIT_END, extra, metrics, null);
    }
}
