package com.bytedance.ttgame.module.webview.api.aidl;

/** A command a module offers to the web page, found by its name. */
public interface Command {
    String name();
}
