/*
 * Turns a Callback2<Conversation> outcome into a ConversationOpListener result and, once start has
 * been called, reports the operation's name, success or error, and elapsed time through
 * ConversationOpReporter.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;

public class ConversationOpCallback implements Callback2<Conversation> {

    public ConversationOpListener listener;
    public long startTime;
    public String opName;

    public ConversationOpCallback(ConversationOpListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the operation runs for the outcome to be reported; without it, only
     * the listener is informed.
     */
    public void start(String opName) {
        startTime = System.currentTimeMillis();
        this.opName = opName;
    }

    @Override
    public void onSuccess(Conversation lvmConversation) {
        if (listener != null) {
            // Success is passed on as result code 0 together with the converted conversation.
            listener.onResult(new ConversationOpResult(0), ConversationConverter.toIMConversation(lvmConversation));
        }

        if (isStarted()) {
            ConversationOpReporter.report(opName, true, System.currentTimeMillis() - startTime, null);
        }
    }

    @Override
    public void onError(ApiError apiError) {
        // The error result is built even when there is no listener; the listener then gets it with
        // a null conversation.
        ConversationOpResult result = ConversationConverter.toOpResult(apiError);

        if (listener != null) {
            listener.onResult(result, null);
        }

        if (isStarted()) {
            ConversationOpReporter.reportError(opName, apiError, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Both a name and a positive start time are required; for example, start at 1000 ms and
     * success at 1250 ms reports a duration of 250.
     */
    private boolean isStarted() {
        return opName != null && startTime > 0;
    }

}
