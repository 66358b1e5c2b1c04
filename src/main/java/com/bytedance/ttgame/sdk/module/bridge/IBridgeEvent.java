package com.bytedance.ttgame.sdk.module.bridge;

import java.util.HashMap;

/** Carries an event of a bridge module out to the game. */
public interface IBridgeEvent {
    void sendMessage(String methodName, HashMap params);
}
