package com.bytedance.frameworks.gpm.adapter;

/** Where GPMMonitor's log lines go (GPMConfig.logger). */
public interface ILogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);
}
