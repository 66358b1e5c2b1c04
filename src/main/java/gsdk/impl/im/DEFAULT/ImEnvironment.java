/*
 * Matches the requests sent on the long connection with their answers. send numbers each request,
 * records it as pending under that sequence id, sends it as JSON and schedules a timeout.
 * onReceivePayload parses incoming JSON and hands a nonzero sequence id to answer and anything
 * else to CommandRouter as a push. answer removes the pending entry first, so the first of a
 * reply, a timeout or a not-connected failure wins.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;
import com.bytedance.ttgame.module.im.IMService;
import com.bytedance.ttgame.module.im.TTIMConfig;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM session: who is logged in, the requests waiting for their answers, and the payloads that
 * arrive on the long connection (answers go to their request, pushes to the CommandRouter). A
 * request and its answer travel as JSON; an answer that does not come within the timeout fails
 * the request.
 */
public class ImEnvironment {
    public static final String PAYLOAD_ENCODING = "json";
    public static final long TIMEOUT_MILLIS = 10000;
    private static final ImEnvironment INSTANCE = new ImEnvironment();
    private static final Gson GSON = new Gson();

    /**
     * Source of sequence ids. incrementAndGet starts at 1, so 0 never names a request and
     * onReceivePayload can treat sequence id 0 as a push.
     */
    private final AtomicLong sequence = new AtomicLong();
    /**
     * Requests awaiting their answer, by sequence id; an entry leaves only through answer.
     */
    private final Map<Long, Pending> pending = new ConcurrentHashMap<>();
    private final Options options = new Options();
    private final UserProvider userProvider = new UserProvider();
    private volatile boolean initialized;
    private WsFailListener wsFailListener;
    private SyncListener syncListener;

    public static class Options {
        public boolean reportTotalUnread;
    }

    public static class UserProvider {
        private volatile long uid;
        private volatile String token;

        public long getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * Asked to fetch what the server holds that the client may have missed.
     */
    public interface SyncListener {
        void onSync(int reason);
    }

    private static final class Pending {
        final ImRequest<?> request;
        final RequestCallback callback;
        final Object[] args;
        final Runnable timeout;

        Pending(ImRequest<?> request, RequestCallback callback, Object[] args, Runnable timeout) {
            this.request = request;
            this.callback = callback;
            this.args = args;
            this.timeout = timeout;
        }
    }

    public static ImEnvironment getInstance() {
        return INSTANCE;
    }

    public Options getOptions() {
        return options;
    }

    public UserProvider getUserProvider() {
        return userProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The user whose requests follow; uid 0 ends the session.
     */
    public void setUser(long uid, String token) {
        userProvider.uid = uid;
        userProvider.token = token;
        // A uid of 0 or below, such as -1, leaves the session uninitialized, which stops
        // syncMessages.
        initialized = uid > 0;
    }

    public void setWsFailListener(WsFailListener listener) {
        this.wsFailListener = listener;
    }

    public void setSyncListener(SyncListener listener) {
        this.syncListener = listener;
    }

    public void syncMessages(int reason) {
        SyncListener listener = syncListener;
        // Nothing is posted before setUser with a positive uid, or while no listener is set. The
        // listener is read once into a local so a concurrent reset cannot null it between the
        // check and the use.
        if (initialized && listener != null) {
            CommandRouter.getInstance().post(() -> listener.onSync(reason));
        }
    }

    /**
     * Sends the request's command with body; returns its sequence id. Without a connection the
     * request fails at once with ApiError.NOT_CONNECTED.
     */
    public long send(ImRequest<?> request, int inbox, RequestBody body, RequestCallback callback, Object... args) {
        long seq = sequence.incrementAndGet();
        Request wire = new Request.Builder()
                .cmd(request.getCmd())
                .sequence_id(seq)
                .token(userProvider.token)
                .inbox_type(inbox)
                .body(body)
                .build();
        // The timeout lambda captures seq. If the real answer arrives first, answer has already
        // removed the entry and cancelled this task.
        Runnable timeout = () -> answer(seq, ImResponse.fromErrorCode(ApiError.TIMEOUT));
        // Registered before the connection check so the immediate NOT_CONNECTED answer posted
        // below still finds its entry and reaches the callback.
        pending.put(seq, new Pending(request, callback, args, timeout));
        if (!WsConnectionManager.getInstance().isConnected()) {
            if (wsFailListener != null) {
                wsFailListener.onWsFailDetected();
            }
            // Posted rather than called, so the caller gets the sequence id back before its
            // callback runs; no timeout is scheduled on this path.
            CommandRouter.getInstance().post(() -> answer(seq, ImResponse.fromErrorCode(ApiError.NOT_CONNECTED)));
            return seq;
        }
        TTIMConfig config = IMService.getImConfig();
        // Without an IM config the service and method fall back to 0. The payload is the JSON of
        // the whole Request, token and sequence id included.
        WsRequest message = new WsRequest(seq, 0L, config == null ? 0 : config.service, config == null ? 0 : config.method,
                PAYLOAD_ENCODING, PAYLOAD_ENCODING, GSON.toJson(wire).getBytes(StandardCharsets.UTF_8), request.getCmd());
        // Scheduled before the send so that a very quick reply can cancel it; otherwise the task
        // would still run later and find no entry.
        CommandRouter.getInstance().postDelayed(timeout, TIMEOUT_MILLIS);
        WsHelper.sendMessage(message);
        return seq;
    }

    /**
     * A payload from the long connection: the answer to a waiting request, or a push.
     */
    public void onReceivePayload(String encoding, byte[] payload) {
        Response response;
        try {
            response = GSON.fromJson(new String(payload, StandardCharsets.UTF_8), Response.class);
        } catch (RuntimeException e) {
            ImLogger.error("unreadable payload, encoding:" + encoding, e);
            return;
        }
        if (response == null) {
            return;
        }
        // A missing or zero sequence id marks a push. Any other value goes to answer, which
        // ignores ids no longer pending.
        long seq = response.sequence_id == null ? 0 : response.sequence_id;
        if (seq != 0) {
            CommandRouter.getInstance().post(() -> answer(seq, new ImResponse(response, 0)));
        } else {
            CommandRouter.getInstance().post(() -> CommandRouter.getInstance().dispatchNotify(response));
        }
    }

    private void answer(long seq, ImResponse response) {
        Pending waiting = pending.remove(seq);
        if (waiting == null) {
            return;
        }
        CommandRouter.getInstance().removeCallbacks(waiting.timeout);
        response.setRequest(waiting.args, waiting.callback);
        if (waiting.callback != null) {
            waiting.callback.onResponse(response);
        }
        // The request's own handler runs after the callback; the empty Runnable chains no further
        // step.
        waiting.request.handleResponse(response, () -> { });
    }
}
