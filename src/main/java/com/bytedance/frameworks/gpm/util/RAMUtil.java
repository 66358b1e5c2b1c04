/*
 * Reads the device's total memory from /proc/meminfo and this process's memory from Debug and
 * Runtime, each on demand with nothing cached.
 */
package com.bytedance.frameworks.gpm.util;

import android.os.Debug;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's memory (MB) and this process's use of it (kB). */
public class RAMUtil {
    public static int getRAMSize() {
        // The line reads like "MemTotal:   3844508 kB", so stripping "kB" leaves the count in kB,
        // and dividing by 1024 gives MB (3844508 gives 3754).
        String total = ProcFile.value("/proc/meminfo", "MemTotal").replace("kB", "").trim();
        return total.isEmpty() ? 0 : (int) (Long.parseLong(total) / 1024);
    }

    /** As JSON: total_pss, java_heap and native_heap in kB. */
    public static String getMemoryUsage(android.content.Context context) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        try {
            // java_heap is the heap the VM has claimed minus its free part, which is the memory
            // its live objects use, converted from bytes to kB.
            return new JSONObject().put("total_pss", info.getTotalPss())
                    .put("java_heap", (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024)
                    .put("native_heap", Debug.getNativeHeapAllocatedSize() / 1024).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static void gcAndFinalize() {
        Runtime.getRuntime().gc();
        System.runFinalization();
        // The second gc collects objects whose finalizers ran during runFinalization.
        Runtime.getRuntime().gc();
    }
}
