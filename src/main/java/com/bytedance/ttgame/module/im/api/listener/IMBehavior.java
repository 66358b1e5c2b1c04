/*
 * Declares the callbacks an IM session reports on: connection loss, login, token expiry, inbox
 * initialisation progress and message pulling. Three methods instead supply data: request headers,
 * a sec uid and doDBProxy.
 */
package com.bytedance.ttgame.module.im.api.listener;

import java.util.Map;

/**
 * The game's hooks into the IM session's life.
 */
public interface IMBehavior {
    void onWSClosedAbnormally();

    void onLogin(boolean success, long uid);

    void onTokenInvalid();

    void onIMInitResult(int inbox, int result);

    void onIMInitPageResult(int inbox, long dataCount, long startCursor);

    void onPullMsg(int inbox, int reason);

    void onGlobalPulling(int inbox, int result);

    Map<String, String> getRequestCommonHeader();

    void doDBProxy();

    String getSecUid();

    void onInboxInitEnd(int inbox);

    void onInitEnd();

    void onInboxInitMessageEnd(int inbox);

    void onInitMessageEnd();
}
