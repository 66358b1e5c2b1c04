/*
 * Runs on one lazily started background thread. sendMessage(3, obj) queues a report, and
 * handleMessage has VerifyEventReporter hand the queued events to the page; other codes are
 * ignored.
 */
package gsdk.library.wrapper_account;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/** The verification's worker thread: message 3 hands the queued events to the page (else the database). */
public class MessageHandler extends Handler {
    public static final int MSG_REPORT_EVENTS = 3;
    private static MessageHandler instance;

    private MessageHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    /**
     * Synchronized so that only one worker thread is ever started, even on concurrent first calls.
     */
    public static synchronized MessageHandler getInstance() {
        if (instance == null) {
            HandlerThread thread = new HandlerThread("turing_worker");
            thread.start();
            instance = new MessageHandler(thread);
        }
        return instance;
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(obtainMessage(what, obj));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REPORT_EVENTS) {
            VerifyEventReporter.reportEventToJs();
        }
    }
}
