package com.bytedance.frameworks.gpm.util;

import java.io.File;

/** This process's threads, as the kernel lists them (/proc/self/task). */
public class ThreadUtil {
    public static int getThreadCount() {
        String[] tids = new File("/proc/self/task").list();
        return tids == null ? 0 : tids.length;
    }

    /** The thread ids, comma-separated. */
    public static String getTIDs() {
        String[] tids = new File("/proc/self/task").list();
        return tids == null ? "" : String.join(",", tids);
    }
}
