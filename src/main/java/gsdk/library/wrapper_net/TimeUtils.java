/*
 * Formats epoch milliseconds as local-time text to the millisecond. A new formatter is made per
 * call, so concurrent callers share none.
 */
package gsdk.library.wrapper_net;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in the long connection's log.
 */
public class TimeUtils {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
