package gsdk.impl.im.DEFAULT;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the IM module's work on the main thread, and hands each push from the server to the
 * handlers that the registered factories create for its command.
 */
public class CommandRouter {
    private static final CommandRouter INSTANCE = new CommandRouter();
    private static final List<HandlerFactory> FACTORIES = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface HandlerFactory {
        BaseImHandler<Object> createHandler(IMCMD cmd, ImResponse response);
    }

    public static CommandRouter getInstance() {
        return INSTANCE;
    }

    public static void registerHandlerFactory(HandlerFactory factory) {
        FACTORIES.add(factory);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * A push: each factory's handler for the command gets its body.
     */
    public void dispatchNotify(Response push) {
        IMCMD cmd = push.cmd == null ? null : IMCMD.fromValue(push.cmd);
        if (cmd == null) {
            ImLogger.warn("notify of unknown cmd " + push.cmd);
            return;
        }
        ImResponse response = new ImResponse(push, 0);
        int inbox = push.inbox_type == null ? 0 : push.inbox_type;
        for (HandlerFactory factory : FACTORIES) {
            BaseImHandler<Object> handler = factory.createHandler(cmd, response);
            if (handler instanceof BaseNotifyHandler) {
                ((BaseNotifyHandler) handler).onNotify(inbox, push.body);
            }
        }
    }
}
