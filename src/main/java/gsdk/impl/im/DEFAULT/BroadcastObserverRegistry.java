package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcast rooms: sends their messages, and hands the messages the server pushes to the
 * observers.
 */
public class BroadcastObserverRegistry {
    private static final BroadcastObserverRegistry INSTANCE = new BroadcastObserverRegistry();
    private final List<BroadcastMsgObserver> observers = new CopyOnWriteArrayList<>();

    public static BroadcastObserverRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a message to the broadcast room of its conversation (chatType: the room's type).
     */
    public static void register(int chatType, ImMessage message, MsgOpListenerProxy proxy) {
        message.setConversationType(chatType);
        message.setConversationShortId(ConversationUtils.toCid(message.getConversationId()));
        MessageSender.send(IMCMD.BROADCAST_SEND_MESSAGE, message, proxy);
    }

    public void addBroadcastMsgObserver(BroadcastMsgObserver observer) {
        observers.add(observer);
    }

    public void removeBroadcastMsgObserver(BroadcastMsgObserver observer) {
        observers.remove(observer);
    }

    /**
     * A message the server pushed to a broadcast room.
     */
    public void onPush(MessageBody body) {
        if (!MessageBodyValidator.isValid(body)) {
            return;
        }
        String uuid = body.ext == null ? null : body.ext.get("s:client_message_id");
        ImMessage message = MessageConverter.toMessage(uuid, null, body, false, true);
        List<ImMessage> list = new ArrayList<>(Collections.singletonList(message));
        MsgPageData page = new MsgPageData(list, message.getIndex(), message.getIndex(), message.getConversationShortId(), message.getConversationId());
        for (BroadcastMsgObserver observer : observers) {
            observer.onMessageReceived(page);
        }
    }
}
