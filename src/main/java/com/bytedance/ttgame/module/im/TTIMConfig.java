package com.bytedance.ttgame.module.im;

/**
 * The IM module's place on the long connection: its service and method there, and the app id.
 */
public class TTIMConfig {
    public int service;
    public int method;
    public int aid;
}
