package com.bytedance.ttgame.library.boot_manager;

/**
 * Told about each boot task once its init() has returned.
 */
public interface IBootTaskMonitor {
    /**
     * @param name    task name
     * @param cost    init duration in ms
     * @param run     the task's {@link RunType}
     * @param trigger the task's trigger mask ({@link TriggerType} bits)
     */
    void finishInit(String name, long cost, @RunType int run, int trigger);
}
