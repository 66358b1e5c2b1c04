/*
 * Holds the settings the boot manager reads: three executors for dispatching tasks, a downgrade
 * switch, an Android context, the SDK config and an optional task monitor. Instances are meant to
 * come from Builder, whose build() checks that every required value is set before calling the
 * constructor; the constructor itself checks nothing. Fields stay public and mutable, so the
 * getters return whatever was last assigned.
 */
package com.bytedance.ttgame.library.boot_manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.ttgame.core.SdkConfig;

import java.util.concurrent.Executor;

@Keep
public class BootConfig {
    public Executor mainExecutor = null;
    public Executor serialExecutor = null;
    public Executor idleExecutor = null;
    public boolean downgrade = false;
    public Context context = null;
    public SdkConfig sdkConfig = null;
    /**
     * Optional; left null unless the builder was given a monitor, so callers of getTaskMonitor
     * must handle null.
     */
    public IBootTaskMonitor taskMonitor = null;

    /**
     * Takes no monitor; Builder.build assigns taskMonitor afterwards when one was supplied.
     */
    public BootConfig(Executor mainExecutor, Executor serialExecutor, Executor idleExecutor,
                      boolean downgrade, Context context, SdkConfig sdkConfig) {
        this.mainExecutor = mainExecutor;
        this.serialExecutor = serialExecutor;
        this.idleExecutor = idleExecutor;
        this.downgrade = downgrade;
        this.context = context;
        this.sdkConfig = sdkConfig;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    public Executor getIdleExecutor() {
        return idleExecutor;
    }

    public boolean isDowngrade() {
        return downgrade;
    }

    public IBootTaskMonitor getTaskMonitor() {
        return taskMonitor;
    }

    public Context getContext() {
        return context;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Collects values through chained setters, each returning this; nothing is validated until
     * build().
     */
    public static class Builder {
        public Executor mainExecutor = null;
        public Executor serialExecutor = null;
        public Executor idleExecutor = null;
        public boolean downgrade = false;
        public Context context = null;
        public SdkConfig sdkConfig = null;
        public IBootTaskMonitor taskMonitor = null;

        public Builder mainExecutor(Executor executor) {
            mainExecutor = executor;
            return this;
        }

        public Builder serialExecutor(Executor executor) {
            serialExecutor = executor;
            return this;
        }

        public Builder idleExecutor(Executor executor) {
            idleExecutor = executor;
            return this;
        }

        public Builder downgrade(boolean downgrade) {
            this.downgrade = downgrade;
            return this;
        }

        /**
         * Stores the application context rather than the one passed in, so an activity handed in
         * is not kept; a null argument throws NullPointerException here.
         */
        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder sdkConfig(SdkConfig config) {
            sdkConfig = config;
            return this;
        }

        public Builder setTaskMonitorImpl(IBootTaskMonitor monitor) {
            taskMonitor = monitor;
            return this;
        }

        /**
         * Throws IllegalArgumentException for the first missing value, checked in the order main,
         * serial and idle executor, context, SDK config; downgrade and taskMonitor may stay at
         * their defaults of false and null.
         */
        public BootConfig build() {
            if (mainExecutor == null) {
                throw new IllegalArgumentException("mainExecutor不能为空");
            }
            if (serialExecutor == null) {
                throw new IllegalArgumentException("serialExecutor不能为空");
            }
            if (idleExecutor == null) {
                throw new IllegalArgumentException("idleExecutor不能为空");
            }
            if (context == null) {
                throw new IllegalArgumentException("context不能为空");
            }
            if (sdkConfig == null) {
                throw new IllegalArgumentException("sdkConfig不能为空");
            }
            BootConfig config = new BootConfig(
                    mainExecutor, serialExecutor, idleExecutor, downgrade, context, sdkConfig);
            if (taskMonitor != null) {
                config.taskMonitor = taskMonitor;
            }
            return config;
        }
    }
}
