/*
 * Works out the name of the current process and caches it in sCurProcessName. getProcessName first
 * looks for this pid among ActivityManager's running processes, then falls back to reading
 * /proc/<pid>/cmdline. isInMainProcess compares that name with the name set through
 * changeMainRunningProcessName, or with the package name when none is set. isInThanosHunterProcess
 * compares it with the package name plus ":hunter".
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class ProcessUtils {

    public static final String TAG = "ProcessUtils";

    public static String runningProcessName = null;

    public static boolean isInMainProcess(Context pContext) {
        if (pContext == null) {
            return false;
        }
        // An empty override counts as unset, so passing "" or null to changeMainRunningProcessName
        // restores the package-name check.
        if (!TextUtils.isEmpty(runningProcessName)) {
            return runningProcessName.equals(getProcessName(pContext));
        }
        return pContext.getPackageName().equals(getProcessName(pContext));
    }

    public static void changeMainRunningProcessName(String runningProcessName) {
        Timber.tag(TAG).d("indicate new main process name: " + runningProcessName);
        ProcessUtils.runningProcessName = runningProcessName;
    }

    public static String sCurProcessName = null;

    public static String getProcessName(Context pContext) {
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }

        // A missing service or a null process list throws inside this block and falls through to
        // the /proc fallback below.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) pContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager
                    .getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    Timber.tag(TAG).d("processName" + processInfo.processName);
                    sCurProcessName = processInfo.processName;
                    return sCurProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result is stored but not reused, because the empty check at the top retries on
        // the next call.
        sCurProcessName = getCurProcessNameFromProc();
        return sCurProcessName;
    }

    public static String getCurProcessNameFromProc() {
        final int COMMAND_LINE_OFF = 0;

        String processName = null;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"))) {
            int c;
            StringBuilder processNameBuilder = new StringBuilder();
            // Reads up to the first NUL byte or the end of the stream, so only the first cmdline
            // argument, the process name, is kept. iso-8859-1 maps each byte to exactly one char.
            while ((c = reader.read()) > COMMAND_LINE_OFF) {
                processNameBuilder.append((char) c);
            }
            processName = processNameBuilder.toString();
        } catch (Throwable ignore) {
            // any failure, including on close, yields no name
            processName = null;
        }

        return processName;
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }

    public static boolean isInThanosHunterProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = getProcessName(context);
        String suffix = ":hunter";
        // For package com.example.app this gives com.example.app:hunter.
        String thanosHunterProcessName = context.getPackageName() + suffix;
        return processName.equals(thanosHunterProcessName);
    }
}
