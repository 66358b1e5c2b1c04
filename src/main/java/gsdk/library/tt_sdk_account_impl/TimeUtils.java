package gsdk.library.tt_sdk_account_impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A login time (milliseconds) as the history shows it. */
public class TimeUtils {
    public static String getYMDByLocale(long time, Locale locale) {
        return new SimpleDateFormat("yyyy-MM-dd", locale).format(new Date(time));
    }
}
