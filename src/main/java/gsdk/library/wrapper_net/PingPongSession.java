/*
 * Keeps a connection alive with timed pings and pong timeouts, all posted on one Handler. start()
 * and every incoming message schedule a ping baseInterval later, and each ping schedules the next.
 * onPingSent arms a pong timeout, and onPong cancels it. If the timeout fires while a pong is
 * still pending, the timers are cancelled and the listener's onTimeout is called.
 */
package gsdk.library.wrapper_net;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public class PingPongSession implements HeartBeatSession {
    public StringUtils listener;//管理连接的状态
    public HeartBeatManager connection;
    public HeartBeatPolicy config;//心跳的状态
    /**
     * Set only by armPongTimeout. It is cleared by onPong, by cancelTimers and by the timeout task
     * itself.
     */
    public AtomicBoolean pongPending = new AtomicBoolean(false);
    public final Handler handler;

    public PingPongSession(StringUtils listener, HeartBeatManager connection, HeartBeatPolicy config, Handler handler) {
        this.listener = listener;
        this.connection = connection;
        this.config = config;
        this.handler = handler;
    }

    @Override
    public void start() {
        //每次开启时间隔都从baseInterval开始
        config.setLastInterval(config.getBaseInterval());
        this.schedulePing();
    }

    public Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            // The next ping is queued before this one is sent, so pinging goes on every
            // baseInterval without any reply.
            if (listener != null) {
                schedulePing();
                listener.sendPing();
            }
        }
    };

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // getAndSet makes the timeout act at most once per arming. It does nothing if a pong
            // has already cleared the flag.
            if (pongPending.getAndSet(false)) {
                cancelTimers();
                if (listener != null) {
                    gsdk.library.wrapper_utility.Logger2.log("WsChannelSdk_ok", "heartbeat timeout，ready to disconnect");
                    listener.onTimeout();
                }
            }
        }
    };

    @Override
    public void onPong() {
        gsdk.library.wrapper_utility.Logger2.log("WsChannelSdk_ok", "收到pong");
        pongPending.set(false);
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onPingSent() {
        gsdk.library.wrapper_utility.Logger2.log("WsChannelSdk_ok", "ping sent，waiting for pong");
        armPongTimeout();
    }

    @Override
    public void onAppStateChanged(AppState state) {
        // Only the background state acts here: the connection is refreshed and both timers and the
        // pending flag are cleared. Other states change nothing.
        if (state == AppState.STATE_BACKGROUND) {
            connection.refresh();

            cancelTimers();
        }
    }

    @Override
    public void onMessage(HandshakeResponse message) {
        //只要有下行信息就重置心跳计时器
        schedulePing();
    }

    @Override
    public void stop() {
        // Timers are cleared first, so a queued ping or timeout cannot run against a stopped
        // connection.
        cancelTimers();

        this.connection.stop();
    }

    @Override
    public SessionState getState() {
        return SessionState.ACTIVE;
    }

    private void cancelTimers() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(pingTask);
        pongPending.set(false);
    }

    private void schedulePing() {
        // Always uses the base interval; removing the queued ping first leaves at most one
        // pending. Example: with the default policy, a message at time t moves the next ping to t
        // + 210000 ms.
        long interval = config.getBaseInterval();
        gsdk.library.wrapper_utility.Logger2.log("WsChannelSdk_ok", "interval :" + interval + " ms," +
                "the next time to send heartbeat is " + TimeUtils.format(System.currentTimeMillis() + interval));
        handler.removeCallbacks(pingTask);
        handler.postDelayed(pingTask, interval);
    }

    private void armPongTimeout() {
        // The flag is set before the timeout is posted, so the timeout task sees it set when it
        // runs.
        pongPending.set(true);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, config.getPongTimeout());
    }
}
