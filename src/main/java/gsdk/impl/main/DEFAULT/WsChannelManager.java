/*
 * Wraps a websocket channel from the wrapper_net library in a process-wide singleton. init stores
 * the Context, connect opens one channel with options built from the URL, device info and headers,
 * and sendMessage wraps protobuf payloads in WsChannelMsg objects. Connection events, incoming
 * messages and send results go to ByteVmDumpProvider through the two inner listener objects. The
 * call order is init, optionally setDeviceInfo, then connect; sends made before a channel exists
 * are dropped.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import gsdk.library.wrapper_net.aa;
import gsdk.library.wrapper_net.bc;
import gsdk.library.wrapper_net.o;
import gsdk.library.wrapper_net.r;
import gsdk.library.wrapper_net.t;
import gsdk.library.wrapper_net.w;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * WsChannel
 */
public class WsChannelManager {
    public t channel = null;
    public Context context = null;

    // sequence id of each sent message
    public int messageSeq = 0;
    /**
     * Set by connect and stamped on every outgoing message.
     */
    public int appId = 0;

    /**
     * Empty values are replaced with placeholder strings in buildRequest, and those replacements
     * stay in these fields.
     */
    public String deviceId = "";
    public String appKey = "";

    public ChannelListener connectListener = new ChannelListener();
    public SendResultCallback sendCallback = new SendResultCallback();

    public static WsChannelManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Only the Context is kept; wsUrl and maxSendCount are not used.
     */
    public void init(Context context, String wsUrl, int maxSendCount) {
        this.context = context;
    }

    public void setServiceUrl(String wsUrl) {
        // does nothing
    }

    public void connect(String url, Integer appId, String deviceId, Map<String, String> params) {
        // While a channel exists, connect does nothing even with a different URL; nothing in this
        // class sets channel back to null.
        if (channel != null) {
            // already connected
            return;
        }

        if (context == null) {
            // not init
            return;
        }

        // appId is unboxed here, so a null Integer throws NullPointerException.
        this.appId = appId;
        o options = buildRequest(url, deviceId, params).a();

        channel = w.a(context, options, connectListener);
    }

    public void setDeviceInfo(String deviceId, String appKey) {
        this.deviceId = deviceId;
        this.appKey = appKey;
    }

    // Does nothing until connected
    public void sendMessage(long logId, byte[] body) {
        if (channel != null && body != null) {
            // messageSeq++ gives each message the next number starting at 0; the counter advances
            // whether or not the send later succeeds.
            WsChannelMsg msg = WsChannelMsg.a_2.a(10002).a(logId).b(this.appId).c(10000).a(body)
                    .a("protobuf").b("").b((long) messageSeq++).a();

            channel.a(msg, sendCallback);
        }
    }

    private o.a_2 buildRequest(String url, String deviceId, Map<String, String> headers) {
        List<String> urlList = new ArrayList<>();
        urlList.add(url);

        // The fallbacks are written back to the fields, so later connects reuse them.
        if (this.deviceId.isEmpty()) {
            this.deviceId = "11111";
        }

        if (this.appKey.isEmpty()) {
            this.appKey = "22222";
        }

        o.a_2 builder = o.a_2.a(10002).c(3112).b(215).b(this.deviceId).c(this.appKey)
                .a(headers).a(deviceId).a(urlList).d(1);

        return builder;
    }

    public class ChannelListener implements aa {
        @Override
        public void a(bc connectEvent, JSONObject data) {
            // getChannel reads the outer instance's channel field; ByteVmDumpProvider is told of a
            // connection only when that check passes.
            if (getChannel(WsChannelManager.this).c()) {
                // on connect success
                ByteVmDumpProvider.onConnected();
            }
        }

        @Override
        public void a(WsChannelMsg msg) {
            ByteVmDumpProvider.onMessageReceived(msg.getLogId(), msg.getPayload());
        }
    }

    public class SendResultCallback implements r {
        @Override
        public void a(WsChannelMsg msg, boolean success) {
            if (success) {
                // Success reports a fixed status "1" and body "ok", failure the text "failed",
                // both keyed by the message's log id.
                ByteVmDumpProvider.onSendSuccess(msg.getLogId(), "1", "ok".getBytes());
            } else {
                ByteVmDumpProvider.onSendFailed(msg.getLogId(), "failed");
            }
        }
    }

    public static class InstanceHolder {
        public static final WsChannelManager instance = new WsChannelManager();

        public static WsChannelManager getInstance() {
            return instance;
        }
    }

    public static t getChannel(WsChannelManager manager) {
        return manager.channel;
    }
}
