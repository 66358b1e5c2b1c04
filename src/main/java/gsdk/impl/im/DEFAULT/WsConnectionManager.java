/*
 * Wraps the WebSocket channel proxy for a single channel id. init installs the listener, and
 * connect builds the channel config and registers it. close, isConnected and sendMessage act on
 * the channel id stored by connect. The one instance comes from a holder class, so all callers
 * share that id. Every proxy call is wrapped so that errors are logged and become false or a no-op
 * instead of being thrown.
 */
package gsdk.impl.im.DEFAULT;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import java.util.HashMap;
import java.util.Map;

import gsdk.library.wrapper_net.WsChannelConfig;
import gsdk.library.wrapper_net.WsChannelListener;
import gsdk.library.wrapper_net.WsChannelProxy;
import gsdk.library.wrapper_utility.LogUtils;
import gsdk.library.wrapper_net.NetworkUtils;

public class WsConnectionManager {
    public static final String TAG = "if";
    /**
     * Zero until connect accepts a positive id, so close, isConnected and sendMessage called
     * before that use zero.
     */
    private int channelId;

    private WsConnectionManager() {
    }

    public static WsConnectionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void init(Application application, WsChannelListener connectListener) {
        try {
            WsChannelProxy.init(application, connectListener);
        } catch (Throwable e) {
            ImLogger.error(TAG, e);
        }
    }

    /**
     * Returns 0 when the package info cannot be read, and that 0 is then sent as the version code.
     */
    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            ImLogger.error(TAG, e);
            return 0;
        }
    }

    /**
     * Rejects a null clientInfo, or a channel id of zero or less, before touching any state.
     * Otherwise it stores the id, builds the headers, and returns whether registration completed
     * without throwing.
     */
    public boolean connect(Context context, int channelId2, WsClientInfo clientInfo) {
        if (clientInfo == null) {
            LogUtils.d(TAG, "connectMessageWS, clientInfo is null");
            return false;
        } else if (channelId2 <= 0) {
            LogUtils.d(TAG, "connectMessageWS, channelId should > 0");
            return false;
        } else {
            // Stored before registration, so even if registration fails, close and isConnected
            // point at this id.
            this.channelId = channelId2;
            Map<String, String> customHeaderMap = new HashMap<>();
            // The network type is sent as a small code: 1 for Wi-Fi, 2, 3 or 4 for 2G, 3G or 4G,
            // and 0 otherwise.
            customHeaderMap.put("ne", String.valueOf(getNetworkType(NetworkUtils.getNetworkType(context))));
            customHeaderMap.put("token", clientInfo.token);
            customHeaderMap.put("access_key", buildAccessKey(String.valueOf(clientInfo.appId), clientInfo.sid, clientInfo.deviceId));
            customHeaderMap.put("heartbeat_interval", "30");
            customHeaderMap.put("ttnet_ignore_offline", "1");
            // Non-numeric ids are replaced by a fixed fallback id
            String deviceId = isNumeric(clientInfo.deviceId) ? clientInfo.deviceId : "777";
            String ttInstallId = isNumeric(clientInfo.installId) ? clientInfo.installId : "777";
            WsChannelConfig request = WsChannelConfig.Builder.create(this.channelId).setDeviceId(deviceId).setProductId(clientInfo.productId).setAppId(clientInfo.appId).setSid(clientInfo.sid).setInstallId(ttInstallId).setVersionCode(getVersionCode(context)).setUrls(clientInfo.urls).setHeaders(customHeaderMap).build();
            ImLogger.info(TAG + "connectMessageWS, deviceId:" + deviceId + ", installId:" + ttInstallId);
            try {
                WsChannelProxy.registerChannel(request);
                return true;
            } catch (Throwable e) {
                ImLogger.error(TAG, e);
                return false;
            }
        }
    }

    /**
     * Accepts only strings that Long.parseLong can read, such as "12345" or "-7". Null, empty,
     * "12a" or a number beyond the long range give false.
     */
    private boolean isNumeric(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            Long.parseLong(content);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public void close() {
        try {
            WsChannelProxy.unregisterChannel(this.channelId);
        } catch (Throwable e) {
            ImLogger.error(TAG, e);
        }
    }

    public boolean isConnected() {
        try {
            return WsChannelProxy.isConnected(this.channelId);
        } catch (Throwable e) {
            ImLogger.error(TAG, e);
            return false;
        }
    }

    /**
     * Drops a null message silently and only logs a warning when the socket is not connected.
     * Nothing is queued for sending later.
     */
    public void sendMessage(WsMessage msg) {
        if (msg != null) {
            if (isConnected()) {
                try {
                    // The builder is filled from the stored channel id and the message's own ids,
                    // payload, encoding, type and sequence id. cmd and seq_id are also added as
                    // string headers.
                    WsChannelMsg.a_2 builder = WsChannelMsg.a_2.a(this.channelId).a(msg.getServiceId()).b(msg.getMethodId()).c(msg.getLogId()).a(msg.getPayload()).a(msg.getPayloadEncoding()).b(msg.getPayloadType()).b(msg.getSeqId()).a("cmd", String.valueOf(msg.getCmd())).a("seq_id", String.valueOf(msg.getSeqId()));
                    Map<String, String> extra = msg.getHeaders();
                    if (extra != null && !extra.isEmpty()) {
                        for (Map.Entry<String, String> entry : extra.entrySet()) {
                            // Extra headers with a null or empty value are skipped, and the rest
                            // are added after cmd and seq_id.
                            if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
                                builder.a(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    WsChannelProxy.sendMessage(builder.a());
                } catch (Throwable e) {
                    ImLogger.error(TAG, e);
                }
            } else {
                ImLogger.warn(TAG + " sendMessage failed, isWsConnected=false");
            }
        }
    }

    // MD5 of the client ids plus a salt, sent as the "access_key" header
    private String buildAccessKey(String appId, String sid, String did) {
        // appId, sid and deviceId are joined with no separator before the fixed salt. md5Hex
        // returns null on failure, so the header value can then be null.
        return HexUtil.md5Hex(appId + sid + did + "YOUR_ACCESS_KEY_SALT");
    }

    /**
     * Any type not listed here, including null, maps to 0.
     */
    private int getNetworkType(NetworkUtils.NetworkType networkType) {
        if (networkType == NetworkUtils.NetworkType.WIFI) {
            return 1;
        }
        if (networkType == NetworkUtils.NetworkType.MOBILE_2G) {
            return 2;
        }
        if (networkType == NetworkUtils.NetworkType.MOBILE_3G) {
            return 3;
        }
        return networkType == NetworkUtils.NetworkType.MOBILE_4G ? 4 : 0;
    }

    /**
     * Holds the one instance, created when the holder class is first loaded.
     */
    public static class SingletonHolder {
        public static final WsConnectionManager INSTANCE = new WsConnectionManager();

        public static WsConnectionManager getInstance() {
            return INSTANCE;
        }
    }
}
