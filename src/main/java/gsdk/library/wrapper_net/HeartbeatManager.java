/*
 * Keeps a websocket connection alive by sending pings through the given Handler and reporting a
 * timeout when no pong follows. start stores the connection, may override the ping interval from
 * the handshake response header, and posts pingTask. Each run of pingTask sends a ping, arms
 * pongTimeoutTask and reposts itself. onPong clears the waitingPong flag and cancels the timeout.
 * If the timeout runs first, it stops all scheduling and notifies the listener. The ping loop
 * repeats until stop is called.
 */
package gsdk.library.wrapper_net;

import android.os.Handler;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import gsdk.library.wrapper_utility.Logger2;

import okio.ByteString;

public class HeartbeatManager {

    /**
     * 默认心跳间隔/270s
     */
    public long pingInterval = 1000 * 270; // 270s
    public long defaultPingInterval = 1000 * 270; // 270s
    public long pingTimeout = 1000 * 270; // 270s
    public long pongTimeout = 5 * 1000;

    public final Handler handler;

    public final HeartbeatListener listener;

    public WsConnection channel;

    /**
     * Set when a ping is sent and cleared by onPong, stop or the timeout task; it decides whether
     * a firing timeout counts.
     */
    public AtomicBoolean waitingPong = new AtomicBoolean(false);

    /**
     * pongTimeout后如果还没有收到pong则认为超时
     */
    public Runnable pongTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Reading and clearing the flag in one atomic step means a pong that already cleared
            // it suppresses the callback, and the listener fires at most once per armed ping.
            if (waitingPong.getAndSet(false)) {
                stop();
                if (listener != null) {
                    listener.onPongTimeout();
                }
            }
        }
    };

    public Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            sendPing();
            // Rescheduled even when the channel is null or the ping threw, so pinging continues
            // until stop removes the task.
            scheduleNextPing();
        }
    };

    public HeartbeatManager(Handler handler, HeartbeatListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    private void scheduleNextPing() {
        long ping = pingInterval;
        Logger2.d("WsChannelSdk_ok", "interval :" + ping
                + " ms,the next heartbeat is: "
                + TimeUtils.format(System.currentTimeMillis() + ping));
        // Removing first keeps a single pending ping when start is called again on a running
        // manager.
        handler.removeCallbacks(pingTask);
        handler.postDelayed(pingTask, ping);
    }

    /**
     * 发送一个ping，并开始等待pong的返回
     */
    private void sendPing() {
        try {
            if (channel != null) {
                Logger2.d("WsChannelSdk_ok", "send ping");
                channel.ping();
                // The timeout is armed only after ping() returns, so a ping that throws leaves no
                // timeout pending.
                startPongTimeout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPongTimeout() {
        waitingPong.set(true);
        handler.removeCallbacks(pongTimeoutTask);
        handler.postDelayed(pongTimeoutTask, pongTimeout);
    }

    public void setPongTimeout(long pongTimeout) {
        this.pongTimeout = pongTimeout;
    }

    public long getPingTimeout() {
        return pingTimeout;
    }

    public void onPong(WsConnection wsConnection, ByteString payload) {
        Logger2.d("WsChannelSdk_ok", "receive pong");
        waitingPong.set(false);
        handler.removeCallbacks(pongTimeoutTask);
    }

    public void stop() {
        handler.removeCallbacks(pongTimeoutTask);
        handler.removeCallbacks(pingTask);
        waitingPong.set(false);
    }

    public void start(WsConnection wst, HandshakeResponse resp) {
        channel = wst;
        // Parsed before scheduling so the very first delay already uses the negotiated interval.
        parseHandshakeOptions(resp);
        scheduleNextPing();
    }

    private void parseHandshakeOptions(HandshakeResponse resp) {
        if (resp == null) return;
        // header
        // "Handshake-Options": ping-interval=30;pong-timeout=30
        String options = resp.header("Handshake-Options");
        if (options != null) {
            //options
            String[] optItems = options.split(";");
            for (String s : optItems) {
                // Skips empty segments, such as the one a trailing semicolon produces.
                if (!TextUtils.isEmpty(s)) {
                    // key-value
                    String[] keyValue = s.split("=");
                    if ("ping-interval".equals(keyValue[0])) {
                        // ping-interval
                        String value = keyValue[1];
                        try {
                            // Converts seconds to milliseconds: "ping-interval=30" gives 30000.
                            // Returning stops at the first value that parses, and other keys such
                            // as pong-timeout are not applied here.
                            pingInterval = Long.parseLong(value) * 1000;
                            return;
                        } catch (NumberFormatException e) {
                            // 解析失败则继续查找后面的选项
                        }
                    }
                }
            }
        }
    }

    public void onConnectionStateChanged(boolean isOpen) {

    }

    public interface HeartbeatListener {
        void onPongTimeout();
    }

}
