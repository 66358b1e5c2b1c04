/*
 * Static no-op form of MsgOpListener.onMessageConstructed, with the listener passed explicitly.
 */
package com.bytedance.ttgame.module.im.api.listener;

public final class MsgOpListener$_CC {
    public static void $default$onMessageConstructed(MsgOpListener _this, String str) {
    }
}
