/*
 * Runs a heartbeat channel by driving one swappable heartbeat session from a single policy.
 * start() creates a connection manager and wraps the caller's listener, so a timeout also closes
 * the shared WsChannelListener. Connection, message, close, stop and app-state callbacks are
 * forwarded to the current session. switchSession must install a session before any of these
 * arrive, because they use the session field without a null check.
 */
package gsdk.library.wrapper_net;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The policy given to the constructor is kept as config and also stores the state of a session
 * that is replaced.
 */
public class ChannelController extends BaseChannelTask<HeartBeatPolicy> {

    public HeartBeatSession session;
    /**
     * Remembers the last app state seen, so a session installed later starts with it; null until
     * the first change.
     */
    public AppState appState;
    public AtomicBoolean closed = new AtomicBoolean(false);

    public ChannelController(HeartBeatPolicy config) {
        super(config);
    }

    @Override
    public void start(final StringUtils listener, Handler handler) {
        // Each call builds a new manager and passes this controller as its callback, along with
        // the same policy and handler.
        HeartBeatManager connection = new HeartBeatManager();
        connection.start(new StringUtils() {
            @Override
            public void onTimeout() {
                listener.onTimeout();
                WsChannelListener.getInstance().onClose();
            }

            @Override
            public void sendPing() {
                listener.sendPing();
            }
        }, this, config, handler);
    }

    @Override
    public void onConnected() {
        session.onPong();

        WsChannelListener.getInstance().onOpen();
    }

    @Override
    public void onMessage(HandshakeResponse handshakeResponse) {
        this.session.onMessage(handshakeResponse);
    }

    @Override
    public void close() {
        this.session.stop();
    }

    @Override
    public void stop() {
        this.closed.set(true);
        this.session.onPingSent();
    }

    @Override
    public void onAppStateChanged(AppState state) {
        gsdk.library.wrapper_utility.Logger2.log("WsChannelSdk_ok", "update current appstate: " + state + " " + session + " " + Thread.currentThread().getName());
        this.appState = state;
        this.session.onAppStateChanged(state);
    }

    /**
     * Saves the outgoing session's state into the policy unless that session is idle. It then
     * replays the app state to the new session before starting it. Example: on the first switch
     * appState is null, so a PingPongSession gets STATE_BACKGROUND. It refreshes the connection
     * and cancels its timers, and start() then schedules the first ping.
     */
    public void switchSession(HeartBeatSession session) {
        if (this.session != null && this.session.getState() != SessionState.IDLE) {//切换之前使用的链接，将状态提前保存
            config.setState(this.session.getState());
        }

        this.session = session;

        if (this.appState != null) {
            session.onAppStateChanged(appState);
        } else {
            session.onAppStateChanged(AppState.STATE_BACKGROUND);
        }

        this.session.start();
    }


    /**
     * Returns null until switchSession has installed a session.
     */
    public SessionState getSessionState() {
        if (session == null) {
            return null;
        }
        return session.getState();
    }
}
