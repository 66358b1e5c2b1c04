/*
 * Reports the outcome of one send. It records the duration since start to ConversationOpReporter
 * and, when a listener exists, passes it a MsgOpResult carrying the message's uuid along with the
 * converted message.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;

/**
 * Carries the result of sending one message to the caller's listener.
 */
public class MsgOpListenerProxy {
    protected final ImMessage message;
    protected final MsgOpListener listener;
    private long startTime;

    public MsgOpListenerProxy(ImMessage message, MsgOpListener listener) {
        this.message = message;
        this.listener = listener;
    }

    /**
     * Must run before onSuccess or onFailure for the reported duration to measure the send;
     * startTime is 0 until then.
     */
    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void onSuccess(ImMessage sent) {
        ConversationOpReporter.reportDuration("sendMsgCost", System.currentTimeMillis() - startTime, null);
        if (listener != null) {
            // Success is reported as code 0 and status 0, with no message.
            MsgOpResult result = new MsgOpResult(0, 0, null);
            result.messageIdentifier = sent.getUuid();
            listener.onResult(result, ConversationConverter.convert(sent));
        }
    }

    public void onFailure(ImMessage failed, ApiError error) {
        ConversationOpReporter.reportError("sendMsg", error, System.currentTimeMillis() - startTime);
        if (listener != null) {
            // On failure the result carries the ApiError's code, status and status message.
            MsgOpResult result = new MsgOpResult(error.getCode(), error.getStatus(), error.getStatusMsg());
            result.messageIdentifier = failed.getUuid();
            listener.onResult(result, ConversationConverter.convert(failed));
        }
    }
}
