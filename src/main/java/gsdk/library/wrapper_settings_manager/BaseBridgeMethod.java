package gsdk.library.wrapper_settings_manager;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import java.util.concurrent.Executor;

/**
 * A settings manager's environment: its context and executor, the request that fetches the
 * settings, how often a fetch is due (updateInterval) or retried after a failure (retryInterval),
 * its logger and the manager's id.
 */
public class BaseBridgeMethod {
    private final Context context;
    private final Executor executor;
    private final SettingsRequestService requestService;
    private final long updateInterval;
    private final long retryInterval;
    private final Matcher2 logger;
    private String id;

    public BaseBridgeMethod(Context context, Executor executor, SettingsRequestService requestService,
                            long updateInterval, long retryInterval, Matcher2 logger) {
        this.context = context;
        this.executor = executor;
        this.requestService = requestService;
        this.updateInterval = updateInterval;
        this.retryInterval = retryInterval;
        this.logger = logger;
    }

    public Context getContext() {
        return context;
    }

    public Executor getExecutor() {
        return executor;
    }

    public SettingsRequestService getRequestService() {
        return requestService;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public Matcher2 getLogger() {
        return logger;
    }

    public boolean isMainProcess() {
        return ProcessUtils.isInMainProcess(context);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
