package gsdk.library.wrapper_net;

/**
 * PingPongSession reacts only to STATE_BACKGROUND. Other states leave its timers untouched.
 */
public enum  AppState {
    STATE_FOREGROUND, //应用在前台
    STATE_BACKGROUND, //应用在后台
    STATE_LIGHT_DOZE, //应用在浅睡眠
    STATE_DOZE //应用在深睡眠
}
