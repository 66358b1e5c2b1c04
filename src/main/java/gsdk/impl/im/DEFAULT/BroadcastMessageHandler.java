/*
 * Pulls pages of messages for a broadcast conversation and hands them to the callback as
 * MsgPageData. pullMessages sends the first request. handleResponse then either delivers a reverse
 * page at once or, for a forward pull, collects pages in pendingMessages and keeps requesting with
 * the returned cursor until has_more is false, then delivers them all as one page. The static
 * pullingStatus map, shared by all instances, marks a conversation busy from its first forward
 * request until the final page or a failure, so a second forward pull for it is rejected. Request
 * parameters are kept on the instance so follow-up pages reuse the same inbox, conversation and
 * limit.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.BroadcastRecvMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BroadcastMessageHandler extends ImRequest<MsgPageData> {
    public int inboxType;
    public boolean reverse;
    public long conversationId;
    public long limit;

    /**
     * Forward-pull messages gathered so far; created on the first forward response and set back to
     * null once the last page is delivered.
     */
    public List<ImMessage> pendingMessages;
    /**
     * Maps a conversation id to true while a forward pull for it is running; reverse pulls neither
     * set nor check it.
     */
    public static final Map<Long, Boolean> pullingStatus = new ConcurrentHashMap<>();

    public BroadcastMessageHandler(Callback2<MsgPageData> callback) {
        super(IMCMD.BROADCAST_RECV_MESSAGE.getValue(), callback);
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public boolean isValidResponse(ImResponse resp) {
        return (resp.getResponse().body != null &&
                resp.getResponse().body.broadcast_recv_message_body != null);
    }

    @Override
    public void handleResponse(ImResponse resp, final Runnable doneCallback) {
        boolean success = false;
        if (resp.isSuccess()) {
            if (isValidResponse(resp)) {
                success = true;
            }
        }
        // The id passed as the extra argument to sendRequest, used for pullingStatus and the
        // delivered page; this.conversationId is used for follow-up requests and the cursor cache.
        long conversationId = (long) resp.getRequestArgs()[0];
        if (success) {
            BroadcastRecvMessageResponseBody responseBody = resp.getResponse().body.broadcast_recv_message_body;
            List<ImMessage> messages = convertMessages(responseBody.messages);
            // tid comes from the first message of this response only, and is empty when this page
            // converted to no messages.
            String tid = messages != null && !messages.isEmpty() ?
                    messages.get(0).getConversationId() : "";
            if (reverse) {
                // 倒排
                dispatchMessages(messages, responseBody.next_cursor, true, tid, conversationId, 0L);
            } else {
                if (pendingMessages == null) {
                    pendingMessages = new ArrayList<>();
                }
                if (messages != null) {
                    pendingMessages.addAll(messages);
                }
                // internal=true skips the busy check, since this pull's own status is still true.
                if (responseBody.has_more) {
                    pullMessagesInternal(inboxType, this.conversationId, responseBody.next_cursor, limit,
                            false, true);
                } else {
                    // Read before the cache may be advanced below, so the delivered page carries
                    // the previous cached value.
                    long fallbackCursor = CursorCache.getInstance().getCursor(this.conversationId);
                    dispatchMessages(pendingMessages, responseBody.next_cursor, false, tid, conversationId, fallbackCursor);
                    pendingMessages = null;
                    pullingStatus.put(conversationId, false);
                    // The cached cursor only moves forward: with 50 cached, a next_cursor of 40
                    // leaves 50, while 60 stores 60.
                    if (responseBody.next_cursor > fallbackCursor) {
                        CursorCache.getInstance().setCursor(this.conversationId, responseBody.next_cursor);
                    }
                }
            }
            NetInitCallback.create(resp, true).report();
        } else {
            notifyFailure(resp);
            NetInitCallback.create(resp, false).report();
            // Clearing the busy flag on failure lets a later forward pull for this conversation
            // start.
            pullingStatus.put(conversationId, false);
        }
    }

    public void pullMessages(int inboxType, long conversationId, long cursor, long limit, boolean reverse) {
        pullMessagesInternal(inboxType, conversationId, cursor, limit, reverse, false);
    }

    public void pullMessagesInternal(int inboxType, long conversationId, long cursor, long limit,
                                     boolean reverse, boolean internal) {
        // Only external forward pulls are refused while busy; they get an error built from code
        // -1020 and no request is sent.
        if (!internal && !reverse && pullingStatus.containsKey(conversationId) && pullingStatus.get(conversationId)) {
            Logger2.d("BroadcastRecvMsgHandler is pulling ,cancel this request");
            notifyError(ApiError.from(ImResponse.fromErrorCode(-1020)));
            return;
        }
        if (!reverse) {
            pullingStatus.put(conversationId, true);
        }
        // Stored for handleResponse, which reuses them to fetch the next forward page.
        this.inboxType = inboxType;
        this.reverse = reverse;
        this.conversationId = conversationId;
        this.limit = limit;

        // conversation_id and conversation_short_id carry the same numeric id, the first as its
        // decimal string.
        BroadcastRecvMessageRequestBody broadcastRecvMessageRequestBody = new BroadcastRecvMessageRequestBody.Builder()
                .conversation_id(String.valueOf(conversationId))
                .conversation_short_id(conversationId)
                .conversation_type(ImConstants.ConversationType.BROADCAST_CHAT)
                .cursor(cursor)
                .limit(limit)
                .reverse(reverse)
                .build();

        RequestBody body = new RequestBody.Builder().broadcast_recv_message_body(broadcastRecvMessageRequestBody)
                .build();

        // The trailing conversationId is what handleResponse reads back as
        // resp.getRequestArgs()[0].
        sendRequest(inboxType, body, null, this.conversationId);
    }

    private List<ImMessage> convertMessages(List<MessageBody> messages) {
        // A null list yields null; handleResponse then adds nothing to pendingMessages and tid is
        // empty.
        if (messages == null) {
            return null;
        }
        List<ImMessage> newMessages = new ArrayList<>();
        for (MessageBody message : messages) {
            if (!MessageBodyValidator.isValid(message)) {
                continue;
            }
            String clientMsgId = null;
            // The client message id is read from ext only when the key is present; otherwise null
            // is passed to the converter.
            if (message.ext != null && message.ext.containsKey("s:client_message_id")) {
                clientMsgId = message.ext.get("s:client_message_id");
            }
            ImMessage im = MessageConverter.toMessage(clientMsgId, null, message, false, true);
            newMessages.add(im);
        }
        return newMessages;
    }

    private long getMessageIndex(ImMessage message) {
        return message == null ? 0 : message.getIndex();
    }

    private void dispatchMessages(List<ImMessage> messages, long nextCursor, boolean reverse
            , String tid, Long convIndex, long fallbackCursor) {
        long prevCursor;

        // Forward: the server cursor becomes prevCursor and nextCursor is the first message's
        // index, so indexes 10, 11, 12 with next_cursor 13 give prevCursor 13 and nextCursor 10.
        // Reverse: nextCursor stays the server cursor and prevCursor is the last message's index.
        // A null or empty list gives 0 for the derived cursor.
        if (!reverse) {
            prevCursor = nextCursor;
            nextCursor = messages != null && !messages.isEmpty() ? getMessageIndex(messages.get(0)) : 0;
        } else {
            prevCursor = messages == null || messages.isEmpty() ? 0 :
                    getMessageIndex(messages.get(messages.size() - 1));
        }
        MsgPageData pageData = new MsgPageData(messages, nextCursor, prevCursor, convIndex, tid);
        pageData.fallbackCursor = fallbackCursor;
        notifySuccess(pageData);
    }
}
