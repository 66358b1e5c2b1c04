/*
 * A module logger, as newModuleLogger hands out: debug, info, warn and error lines, the latter two
 * optionally with a throwable.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor;

public interface IModuleLogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
