/*
 * Keeps a static map from channel id to a Channel, each owning one WebSocket and one heartbeat.
 * registerChannel replaces any entry and connects to the config's first URL. The socket callbacks
 * then move the channel through CONNECTING, CONNECTED and CONNECT_CLOSED or CONNECT_FAILED, each
 * reported to the init listener when one is set. Every callback first checks that its Channel is
 * still the one mapped to its id, so late callbacks of a replaced or removed channel change
 * nothing. A failed attempt moves on to the next URL until the list runs out.
 */
package gsdk.library.wrapper_net;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ttnet.TTNetInit;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The long connection: one WebSocket a registered channel, over the network layer's client. Each
 * message goes out as one binary frame written by WsChannelCodec; frames that arrive are decoded
 * and handed to the listener given at init, with every change of a channel's connection state.
 * A HeartbeatManager pings each open channel (a frame of payload type "ping", at the interval the
 * handshake's Handshake-Options give); a pong that does not come fails the channel.
 */
public class WsChannelProxy {
    public static final String PING = "ping";
    public static final String PONG = "pong";
    private static final MessageCodec CODEC = new WsChannelCodec();
    private static Handler heartbeatHandler;
    /**
     * A ConcurrentHashMap, since callers register and send on their threads while socket callbacks
     * arrive on the client's threads.
     */
    private static final Map<Integer, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static Context context;
    /**
     * Null until init; report then skips the event and onMessage drops incoming frames.
     */
    private static WsChannelListener listener;

    public static void init(Application application, WsChannelListener channelListener) {
        context = application;
        listener = channelListener;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Opens the channel's connection, replacing one it had.
     */
    public static void registerChannel(WsChannelConfig config) {
        // Removing first closes the old socket and reports it closed. Its later callbacks then
        // fail current(), because the map holds the new Channel.
        unregisterChannel(config.channelId);
        Channel channel = new Channel(config);
        // Mapped before connect, so callbacks that run as soon as the socket starts already see
        // this channel as current.
        CHANNELS.put(config.channelId, channel);
        channel.connect();
    }

    public static void unregisterChannel(int channelId) {
        Channel channel = CHANNELS.remove(channelId);
        if (channel != null) {
            channel.heartbeat.stop();
            channel.socket.close(1000, "unregister");
            // Reported after removal, so the socket's own onClosed for this close finds current()
            // false and does nothing more.
            channel.report(ConnectionState.CONNECT_CLOSED);
        }
    }

    public static boolean isConnected(int channelId) {
        Channel channel = CHANNELS.get(channelId);
        return channel != null && channel.state == ConnectionState.CONNECTED;
    }

    /**
     * false when the message's channel is not connected.
     */
    public static boolean sendMessage(WsChannelMsg msg) {
        Channel channel = CHANNELS.get(msg.getChannelId());
        // A channel still CONNECTING counts as not connected, so nothing is queued ahead of the
        // open. A true result only means the socket accepted the frame.
        if (channel == null || channel.state != ConnectionState.CONNECTED) {
            return false;
        }
        return channel.socket.send(ByteString.of(CODEC.encode(msg)));
    }

    private static synchronized Handler heartbeatHandler() {
        // Created once and shared by every channel; synchronized so channels made at the same time
        // still get one thread.
        if (heartbeatHandler == null) {
            HandlerThread thread = new HandlerThread("wschannel");
            thread.start();
            heartbeatHandler = new Handler(thread.getLooper());
        }
        return heartbeatHandler;
    }

    private static final class Channel extends WebSocketListener implements WsConnection {
        final WsChannelConfig config;
        final HeartbeatManager heartbeat;
        /**
         * Written by report on whatever thread runs it and read by isConnected and sendMessage;
         * volatile makes the latest write visible.
         */
        volatile ConnectionState state = ConnectionState.CONNECTION_UNKNOWN;
        /**
         * Index into config.urls of the URL in use; onFailure advances it, and report includes
         * that URL.
         */
        volatile int urlIndex;
        /**
         * Replaced on every connect, so after a retry it points at the new socket.
         */
        WebSocket socket;

        Channel(WsChannelConfig config) {
            this.config = config;
            // Hands the heartbeat the shared handler and this channel's onPongTimeout as its
            // callback.
            this.heartbeat = new HeartbeatManager(heartbeatHandler(), this::onPongTimeout);
        }

        @Override
        public void ping() {
            WsChannelMsg ping = new WsChannelMsg();
            ping.setPayloadType(PING);
            socket.send(ByteString.of(CODEC.encode(ping)));
        }

        void onPongTimeout() {
            // A timeout from a channel already replaced or removed is ignored.
            if (current()) {
                CHANNELS.remove(config.channelId);
                // Removal comes first, so the failure callback that cancel brings finds current()
                // false and does not retry the next URL.
                socket.cancel();
                report(ConnectionState.CONNECT_FAILED);
                WsChannelListener.getInstance().onClose();
            }
        }

        void connect() {
            // The ids are appended to whatever query the configured URL already has.
            Uri.Builder url = Uri.parse(config.urls.get(urlIndex)).buildUpon()
                    .appendQueryParameter("device_id", config.deviceId)
                    .appendQueryParameter("iid", config.installId)
                    .appendQueryParameter("aid", String.valueOf(config.appId))
                    .appendQueryParameter("fpid", String.valueOf(config.productId))
                    .appendQueryParameter("sid", config.sid)
                    .appendQueryParameter("version_code", String.valueOf(config.versionCode));
            Request.Builder request = new Request.Builder().url(url.build().toString());
            for (Map.Entry<String, String> header : config.headers.entrySet()) {
                if (!TextUtils.isEmpty(header.getValue())) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            // Reported before the socket is created, so listeners see CONNECTING ahead of any
            // outcome of this attempt.
            report(ConnectionState.CONNECTING);
            // Returns at once; the handshake's result arrives later in onOpen or onFailure of this
            // Channel.
            socket = TTNetInit.getClient().newWebSocket(request.build(), this);
        }

        void report(ConnectionState newState) {
            // The state changes even without a listener, so isConnected is right before init too.
            state = newState;
            if (listener == null) {
                return;
            }
            JSONObject json = new JSONObject();
            // A JSON error is swallowed; the event still goes out with the fields written before
            // it.
            try {
                json.put("channel_id", config.channelId);
                json.put("state", newState.getState());
                // The URL in use when reported, so each retry shows the next one.
                json.put("url", config.urls.get(urlIndex));
            } catch (Exception ignored) {
            }
            listener.onReceiveConnectEvent(new ConnectEvent(config.channelId, newState), json);
        }

        private boolean current() {
            return CHANNELS.get(config.channelId) == this;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (current()) {
                Map<String, String> headers = new HashMap<>();
                // Each header name appears once, with the last value response.header gives for a
                // repeated name.
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                // Started before CONNECTED is reported, so the heartbeat already runs when
                // listeners react.
                heartbeat.start(this, new HandshakeResponse(headers));
                report(ConnectionState.CONNECTED);
                WsChannelListener.getInstance().onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (!current() || listener == null) {
                return;
            }
            try {
                WsChannelMsg msg = CODEC.decode(bytes.toByteArray());
                // Pongs go to the heartbeat and never reach the listener.
                if (PONG.equals(msg.getPayloadType())) {
                    heartbeat.onPong(this, bytes);
                } else {
                    listener.onReceiveMsg(msg);
                }
            } catch (Exception e) {
                // A decode failure or a listener exception is reported as an error; the socket
                // stays open.
                WsChannelListener.getInstance().onError(e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with the same code and reason, which completes the close
            // and leads to onClosed.
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // Stopped even for a replaced channel, so no stale heartbeat keeps running.
            heartbeat.stop();
            if (current()) {
                // Once removed, isConnected and sendMessage return false; reconnecting needs a new
                // registerChannel.
                CHANNELS.remove(config.channelId);
                report(ConnectionState.CONNECT_CLOSED);
                WsChannelListener.getInstance().onClose();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            heartbeat.stop();
            if (current()) {
                // With three URLs, failures at index 0 and 1 reconnect to 1 and 2, and a failure
                // at 2 ends the channel. The Channel stays mapped, so the retry's callbacks still
                // pass current().
                if (urlIndex + 1 < config.urls.size()) {
                    urlIndex++;
                    connect();
                    return;
                }
                CHANNELS.remove(config.channelId);
                report(ConnectionState.CONNECT_FAILED);
                // onError gets only the last attempt's throwable.
                WsChannelListener.getInstance().onError(t);
            }
        }
    }
}
