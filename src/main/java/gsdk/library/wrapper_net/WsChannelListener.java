/*
 * Shared channel listener that forwards open, close and error events to one optional delegate.
 * ChannelController reaches it through getInstance().
 */
package gsdk.library.wrapper_net;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

/**
 * WsChannel监听器
 */
public class WsChannelListener implements ChannelStateListener {
    /**
     * While it is null, onOpen, onClose and onError do nothing.
     */
    public ChannelStateListener delegate;

    protected WsChannelListener() {
        // no-op
    }

    /**
     * A message that arrived on a registered channel.
     */
    public void onReceiveMsg(WsChannelMsg msg) {
    }

    /**
     * The channel's connection state changed.
     */
    public void onReceiveConnectEvent(ConnectEvent connectEvent, JSONObject connectJson) {
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance() call.
     */
    public static final class SingletonHolder {
        public static final WsChannelListener INSTANCE = new WsChannelListener();

        public static WsChannelListener getInstance() {
            return INSTANCE;
        }
    }

    public static WsChannelListener getInstance() {
        return WsChannelListener.SingletonHolder.getInstance();
    }

    /**
     * Setting another delegate replaces the previous one; only one receives events.
     */
    public void setDelegate(ChannelStateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onOpen() {
        if (delegate != null) {
            delegate.onOpen();
        }
    }

    @Override
    public void onClose() {
        if (delegate != null) {
            delegate.onClose();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (delegate != null) {
            delegate.onError(throwable);
        }
    }
}
