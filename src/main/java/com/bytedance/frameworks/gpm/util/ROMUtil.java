package com.bytedance.frameworks.gpm.util;

import android.os.Environment;
import android.os.StatFs;

/** The storage of the app's data partition, in MB. */
public class ROMUtil {
    public static int getROMSize() {
        return (int) (new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() >> 20);
    }

    public static int getROMSizeAvail() {
        return (int) (new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() >> 20);
    }
}
