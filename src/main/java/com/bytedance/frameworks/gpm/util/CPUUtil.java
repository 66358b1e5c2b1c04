package com.bytedance.frameworks.gpm.util;

import android.os.SystemClock;

/** The CPU: its cores, model and top frequency (MHz), and this process's share of it since the last call (%). */
public class CPUUtil {
    private static long lastCpuTime;
    private static long lastUptime;

    public static int getCPUMaxFreq() {
        int max = 0;
        for (int cpu = 0; cpu < getCPUCores(); cpu++) {
            String khz = ProcFile.read("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/cpuinfo_max_freq").trim();
            if (!khz.isEmpty()) {
                max = Math.max(max, Integer.parseInt(khz) / 1000);
            }
        }
        return max;
    }

    public static int getCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCPUModel() {
        return ProcFile.value("/proc/cpuinfo", "Hardware", "model name");
    }

    /** From /proc/self/stat: user and system time in clock ticks (100 a second). */
    public static synchronized String getCPUUsage() {
        String stat = ProcFile.read("/proc/self/stat");
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).trim().split(" ");
        if (fields.length < 13) {
            return "";
        }
        long cpuTime = (Long.parseLong(fields[11]) + Long.parseLong(fields[12])) * 10;
        long uptime = SystemClock.uptimeMillis();
        String usage = lastUptime == 0 || uptime == lastUptime ? "0"
                : String.valueOf(100.0 * (cpuTime - lastCpuTime) / (uptime - lastUptime) / getCPUCores());
        lastCpuTime = cpuTime;
        lastUptime = uptime;
        return usage;
    }
}
