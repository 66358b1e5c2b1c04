package com.bytedance.ttgame.sdk.module.account.api;

/**
 * A login screen's result on the EventBus: the user (or the error) and what the screen did (1 login,
 * 2 switch, 3/7 bind, 6 without UI, 8 connect, 10 unbind, 11 force rebind).
 */
public class LoginStatusEvent {
    public final TTUserInfoResult result;
    public final int type;

    public LoginStatusEvent(TTUserInfoResult result, int type) {
        this.result = result;
        this.type = type;
    }
}
