/*
 * Forwards to ImLogger, so both classes write under the same tag; log and d both go to
 * ImLogger.log at debug level.
 */
package gsdk.impl.im.DEFAULT;

/**
 * The IM handlers' log; the same as ImLogger.
 */
public class Logger2 {
    public static void log(String msg) {
        ImLogger.log(msg);
    }

    public static void d(String msg) {
        ImLogger.log(msg);
    }

    public static void info(String msg) {
        ImLogger.info(msg);
    }

    public static void error(String msg) {
        ImLogger.error(msg);
    }

    public static void error(String msg, Throwable e) {
        ImLogger.error(msg, e);
    }
}
