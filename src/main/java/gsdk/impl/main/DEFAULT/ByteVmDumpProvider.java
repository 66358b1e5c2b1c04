package gsdk.impl.main.DEFAULT;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The last events of the long connection (connected, received, sent, failed), kept for a native
 * crash report. getDump returns them one a line, or null when there are none.
 */
public final class ByteVmDumpProvider {
    private static final int MAX_EVENTS = 32;
    private static final Deque<String> events = new ArrayDeque<>();

    private ByteVmDumpProvider() {
    }

    private static synchronized void add(String event) {
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(System.currentTimeMillis() + " " + event);
    }

    public static void onConnected() {
        add("connected");
    }

    public static void onMessageReceived(long logId, byte[] payload) {
        add("received " + logId + " " + (payload == null ? 0 : payload.length) + " bytes");
    }

    public static void onSendSuccess(long logId, String code, byte[] answer) {
        add("sent " + logId + " " + code);
    }

    public static void onSendFailed(long logId, String reason) {
        add("send failed " + logId + " " + reason);
    }

    public static synchronized String getDump() {
        return events.isEmpty() ? null : String.join("\n", events);
    }
}
