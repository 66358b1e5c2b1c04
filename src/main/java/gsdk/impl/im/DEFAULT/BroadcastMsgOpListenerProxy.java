/*
 * Wraps a message operation listener so that, when a send succeeds after starting while the
 * WebSocket was disconnected, the conversation's broadcast model is asked for an immediate inner
 * pull.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;

/**
 * 广播消息状态监听器
 */
public class BroadcastMsgOpListenerProxy extends MsgOpListenerProxy {

    public boolean wsConnectedAtStart;

    public BroadcastMsgOpListenerProxy(ImMessage message, MsgOpListener msgOpListener) {
        super(message, msgOpListener);
        // Read once at construction, so onSuccess sees the connection state from when the
        // operation began, not when it ended.
        wsConnectedAtStart = WsConnectionManager.getInstance().isConnected();
    }

    @Override
    public void onSuccess(ImMessage message) {
        super.onSuccess(message);
        // The base listener is always notified first. The pull runs only when a model exists for
        // the conversation and it is already polling.
        if (!wsConnectedAtStart) {
            if (message != null) {
                ImLogger.log("BroadcastMsgOpListenerProxy onSuccess, find mWsConnectedAtStart=false, try to performInnerPull");
                BroadcastModel broadcastModel = BroadcastReceiveManager.getInstance().getBroadcastModel(message.getConversationId());
                if (broadcastModel != null && broadcastModel.isPolling()) {
                    broadcastModel.performInnerPull();
                }
            }
        }
    }
}
