/*
 * Lazily builds one shared WsChannel that runs on a dedicated "wschannel" HandlerThread, with a
 * listener and an app registry that ignore every callback and supply no apps. The channel and its
 * connection manager reference each other, so the manager is created first, passed to the channel,
 * then linked back.
 */
package gsdk.library.wrapper_net;

import android.content.Context;
import android.os.HandlerThread;

import com.bytedance.common.wschannel.app.IWsApp;

import java.util.Collections;
import java.util.Map;

public class WsChannelFactory {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built channel.
     */
    public volatile static WsChannel instance;

    public static WsChannel getInstance(Context context) {
        if (instance == null) {
            // This locks the same monitor WsLegacyChannelFactory uses, so the two factories never
            // build at the same time, though each keeps its own instance.
            synchronized (WsChannel.class) {
                if (instance == null) {
                    instance = createChannel(context);
                }
            }
        }
        return instance;
    }

    public static WsChannel createChannel(Context context) {
        // Each direct call starts a new thread and channel; only getInstance reuses one.
        HandlerThread thread = new HandlerThread("wschannel");
        thread.start();

        WsChannelConfig wsConfig = new WsChannelConfig();
        WsConnectionManager connectionManager = new WsConnectionManager(context, wsConfig);
        WsChannelListener2 wsListener = new WsChannelListener2() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onStateChanged(ConnectionState newState) {

            }
        };
        WsChannel channel =  new WsChannel(context, thread.getLooper(), new WsAppRegistry() {
            @Override
            public Map<Integer, IWsApp> getApps() {
                return Collections.emptyMap();
            }

            @Override
            public void setApps(Map<Integer, IWsApp> appsMap) {

            }
        }, wsConfig, connectionManager, wsListener);
        connectionManager.setChannel(channel);
        return channel;
    }

}
