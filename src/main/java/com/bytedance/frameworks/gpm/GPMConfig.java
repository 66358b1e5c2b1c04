/*
 * Holds the monitor's settings as a fluent builder in which each setter stores one value and
 * returns the same instance for chaining. GPMMonitor.init reads the switches, intervals, app id
 * and region once and passes them to native code, so later changes reach native code only if init
 * runs again. The uploader, scene notifier and logger are read at each use, so replacing them
 * takes effect at once.
 */
package com.bytedance.frameworks.gpm;

import android.util.Log;

import com.bytedance.frameworks.gpm.adapter.ILogger;
import com.bytedance.frameworks.gpm.adapter.ISceneNotifier;
import com.bytedance.frameworks.gpm.adapter.IUploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GPMConfig {
    public REGION region = REGION.CHINA;
    public int aid = 0;
    public boolean fpsSwitch = true;
    public boolean cpuSwitch = true;
    public boolean memorySwitch = true;
    public boolean threadSwitch = true;
    /**
     * Handed unchanged to cxxSetInterval in GPMMonitor.init; the defaults are 1000 for CPU and
     * 8000 for memory and threads, and no setter checks the range.
     */
    public int cpuInterval = 1000;
    public int memoryInterval = 8000;
    public int threadInterval = 8000;
    /**
     * When null, GPMMonitor.upload logs an error and drops the data.
     */
    public IUploader uploader = null;
    /**
     * When null, scene start and end notifications are logged as errors and skipped.
     */
    public ISceneNotifier sceneNotifier = null;
    /**
     * Field initializers run per instance, so each GPMConfig gets its own Log-backed logger and
     * its own single-thread executor.
     */
    public ILogger logger = getDefaultLogger();
    public ExecutorService worker = getDefaultWorker();
    /**
     * When true, init records is_test as 1, and logSceneEnd runs RAMUtil.gcAndFinalize before each
     * scene end.
     */
    public boolean isTest = false;

    /**
     * Sent to native code by ordinal in GPMMonitor.init, with CHINA as 0, SINGAPORE as 1 and
     * AMERICAN as 2, so reordering or inserting constants changes the number native code receives.
     */
    public enum REGION {
        CHINA,
        SINGAPORE,
        AMERICAN
    }

    public GPMConfig setRegion(REGION region) {
        this.region = region;
        return this;
    }

    public REGION getRegion() {
        return region;
    }

    public GPMConfig setAID(int aid) {
        this.aid = aid;
        return this;
    }

    public int getAID() {
        return aid;
    }

    public GPMConfig setFPSSwitch(boolean sw) {
        fpsSwitch = sw;
        return this;
    }

    public boolean getFPSSwitch() {
        return fpsSwitch;
    }

    public GPMConfig setCPUSwitch(boolean sw) {
        cpuSwitch = sw;
        return this;
    }

    public boolean getCPUSwitch() {
        return cpuSwitch;
    }

    public GPMConfig setMemorySwitch(boolean sw) {
        memorySwitch = sw;
        return this;
    }

    public boolean getMemorySwitch() {
        return memorySwitch;
    }

    public GPMConfig setUploader(IUploader uploader) {
        this.uploader = uploader;
        return this;
    }

    public boolean getThreadSwitch() {
        return threadSwitch;
    }

    public GPMConfig setThreadSwitch(boolean sw) {
        this.threadSwitch = sw;
        return this;
    }

    public IUploader getUploader() {
        return uploader;
    }

    public GPMConfig setSceneNotifier(ISceneNotifier sceneNotifier) {
        this.sceneNotifier = sceneNotifier;
        return this;
    }

    public ISceneNotifier getSceneNotifier() {
        return sceneNotifier;
    }

    public ILogger getLogger() {
        return logger;
    }

    /**
     * Passing null silences logd, loge and logw, which return early when no logger is set.
     */
    public GPMConfig setLogger(ILogger logger) {
        this.logger = logger;
        return this;
    }

    public ExecutorService getWorker() {
        return worker;
    }

    public GPMConfig setWorker(ExecutorService worker) {
        this.worker = worker;
        return this;
    }

    public boolean isTest() {
        return isTest;
    }

    public GPMConfig setTest(boolean test) {
        isTest = test;
        return this;
    }

    public int getCpuInterval() {
        return cpuInterval;
    }

    public GPMConfig setCpuInterval(int cpuInterval) {
        this.cpuInterval = cpuInterval;
        return this;
    }

    public int getMemoryInterval() {
        return memoryInterval;
    }

    public GPMConfig setMemoryInterval(int memoryInterval) {
        this.memoryInterval = memoryInterval;
        return this;
    }

    public int getThreadInterval() {
        return threadInterval;
    }

    public GPMConfig setThreadInterval(int threadInterval) {
        this.threadInterval = threadInterval;
        return this;
    }

    private ILogger getDefaultLogger() {
        // Forwards each level to the matching android.util.Log method, keeping the caller's tag.
        return new ILogger() {
            @Override
            public void d(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Log.e(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Log.w(tag, msg);
            }
        };
    }

    private ExecutorService getDefaultWorker() {
        return Executors.newSingleThreadExecutor();
    }
}
