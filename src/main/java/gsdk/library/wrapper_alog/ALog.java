/*
 * Collects log lines in a static buffer and appends them to a per-day file in the configured
 * folder. Nothing is buffered until init succeeds; before that, write only reaches logcat, and
 * only in debug mode. All state is guarded by the class lock.
 */
package gsdk.library.wrapper_alog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buffered file log. Lines are kept in memory and appended to the day's file
 * (alog/yyyyMMdd.alog) when the buffer is full or on flush. In debug mode lines also go to logcat.
 */
public class ALog {
    private static ALogConfig config;
    private static boolean debugMode;
    private static final StringBuilder buffer = new StringBuilder();
    /**
     * SimpleDateFormat isn't thread-safe, but these formatters are only used inside synchronized
     * methods.
     */
    private static final SimpleDateFormat LINE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static final SimpleDateFormat FILE_DAY = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /** False when logging is disabled or the log folder cannot be made. */
    public static synchronized boolean init(ALogConfig cfg) {
        if (cfg == null || !cfg.enabled) {
            return false;
        }
        File dir = new File(cfg.getLogDirPath());
        // An existing folder is accepted as it is. Otherwise mkdirs must succeed; if it fails, the
        // previous config stays in place.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        config = cfg;
        return true;
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into "null", because Log.println rejects a null
            // message.
            Log.println(priority, tag, String.valueOf(msg));
        }
        if (config == null) {
            return;
        }
        buffer.append(LINE_TIME.format(new Date())).append(' ').append(level).append('/')
                .append(tag).append(": ").append(msg).append('\n');
        // For example, with bufferSize 4096, the line that brings the buffer to 4096 characters or
        // more triggers the flush.
        if (buffer.length() >= config.bufferSize) {
            flush();
        }
    }

    public static synchronized void flush() {
        if (config == null || buffer.length() == 0) {
            return;
        }
        // The file is picked by flush time, so lines buffered before midnight but flushed after it
        // land in the next day's file.
        File file = new File(config.getLogDirPath(), FILE_DAY.format(new Date()) + ".alog");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            // The buffer is cleared only after a successful write, so on an IOException the lines
            // stay and are written by the next flush.
            buffer.setLength(0);
        } catch (IOException e) {
            Log.w("ALog", "flush failed: " + e);
        }
    }

    /** Paths of the log files last written between the two times, in seconds since the epoch. */
    public static synchronized List<String> getAlogFiles(long startSec, long endSec) {
        List<String> files = new ArrayList<>();
        if (config == null) {
            return files;
        }
        File[] all = new File(config.getLogDirPath()).listFiles();
        if (all != null) {
            for (File f : all) {
                // lastModified is in milliseconds, so it is cut to seconds. Both bounds are
                // inclusive, and a file whose time can't be read counts as 0.
                long modifiedSec = f.lastModified() / 1000;
                if (f.getName().endsWith(".alog") && modifiedSec >= startSec && modifiedSec <= endSec) {
                    files.add(f.getAbsolutePath());
                }
            }
        }
        return files;
    }
}
