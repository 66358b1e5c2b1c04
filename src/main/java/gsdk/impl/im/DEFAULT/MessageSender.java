/*
 * Sends a message as a SEND_MESSAGE or BROADCAST_SEND_MESSAGE request and completes it from the
 * answer. The message is parked in a static map under its uuid before sending. The answer handler
 * acts only if it can still remove that entry, so calling removePending first silences the answer.
 * On success the handler copies the server's index, id and create time into the same message and
 * tells the proxy; otherwise it marks the message failed.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends messages: the server's answer gives a message its index, id and time, or fails it.
 * Messages wait here, by uuid, until their answer came.
 */
public class MessageSender {
    private static final Map<String, ImMessage> PENDING = new ConcurrentHashMap<>();

    public static void send(ImMessage message) {
        send(message, new MsgOpListenerProxy(message, null));
    }

    public static void send(ImMessage message, MsgOpListenerProxy proxy) {
        send(IMCMD.SEND_MESSAGE, message, proxy);
    }

    static void send(IMCMD cmd, ImMessage message, MsgOpListenerProxy proxy) {
        message.setMsgStatus(ImMessage.STATUS_SENDING);
        // Stored before the request goes out, so that any answer finds the message, even a
        // not-connected failure posted at once.
        PENDING.put(message.getUuid(), message);
        SendMessageRequestBody body = new SendMessageRequestBody.Builder()
                .conversation_id(message.getConversationId())
                .conversation_short_id(message.getConversationShortId())
                .conversation_type(message.getConversationType())
                .message_type(message.getMsgType())
                .content(message.getContent())
                .ext(message.getExt())
                .client_message_id(message.getUuid())
                .attachments(MessageConverter.toAttachmentInfos(message.getAttachments()))
                .build();
        RequestBody.Builder request = new RequestBody.Builder();
        // A broadcast send puts the same body in the broadcast field; any other command uses the
        // plain send field.
        if (cmd == IMCMD.BROADCAST_SEND_MESSAGE) {
            request.broadcast_send_message_body(body);
        } else {
            request.send_message_body(body);
        }
        new ImRequest<ImMessage>(cmd.value) {
            @Override
            public void handleResponse(ImResponse response, Runnable next) {
                if (PENDING.remove(message.getUuid()) == null) {
                    return;
                }
                // A failure status, a missing body or a body without send_message_body all count
                // as failure. This includes timeouts, whose response is null.
                MessageBody sent = response.isSuccess() && response.getResponse().body != null
                        ? response.getResponse().body.send_message_body : null;
                if (sent == null) {
                    message.setMsgStatus(ImMessage.STATUS_FAILED);
                    proxy.onFailure(message, ApiError.from(response));
                    return;
                }
                message.setIndex(sent.index_in_conversation == null ? 0 : sent.index_in_conversation);
                message.setServerId(sent.server_message_id == null ? 0 : sent.server_message_id);
                // A missing create time keeps the local time instead of setting it to zero.
                if (sent.create_time != null) {
                    message.setCreatedAt(sent.create_time);
                }
                message.setMsgStatus(ImMessage.STATUS_NORMAL);
                proxy.onSuccess(message);
            }
        }.sendRequest(request.build(), 0);
    }

    public static void removePending(ImMessage message) {
        if (message != null) {
            PENDING.remove(message.getUuid());
        }
    }
}
