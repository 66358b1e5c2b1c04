/*
 * Builds and caches a separate WsChannel singleton on its own "wschannel" HandlerThread, using the
 * legacy connection manager, a default app registry built from the context, and a
 * WsHandlerDispatcher whose callback drops every message. It follows the same order as
 * WsChannelFactory: the manager is created first, then the channel, then the manager is linked
 * back.
 */
package gsdk.library.wrapper_net;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import gsdk.library.wrapper_utility.LooperHandler;

public class WsLegacyChannelFactory {

    /**
     * This field is independent of WsChannelFactory.instance, so both channels can exist at once,
     * each with its own thread.
     */
    public volatile static WsChannel instance;

    public static WsChannel getInstance(Context context) {
        if (instance == null) {
            synchronized (WsChannel.class) {
                if (instance == null) {
                    instance = createChannel(context);
                }
            }
        }
        return instance;
    }

    public static WsChannel createChannel(Context context) {
        HandlerThread thread = new HandlerThread("wschannel");
        thread.start();

        WsChannelConfig wsConfig = new WsChannelConfig();
        WsLegacyConnectionManager connectionManager = new WsLegacyConnectionManager(context, wsConfig);
        // The dispatcher's handler runs on the same looper as the channel.
        WsHandlerDispatcher wsListener = new WsHandlerDispatcher(context, new LooperHandler(thread.getLooper(),
                new LooperHandler.Callback() {
            @Override
            public void handleMessage(Message msg) {

            }
        }));
        WsChannel channel =  new WsChannel(context,
                                           thread.getLooper(),
                                           new WsDefaultAppRegistry(context),
                                           wsConfig,
                                           connectionManager,
                                           wsListener);
        connectionManager.setChannel(channel);
        return channel;
    }

}
