package gsdk.library.wrapper_net;

import android.os.Handler;

/**
 * Holds the config given at construction. Subclasses define how start uses the listener and the
 * Handler.
 */
public abstract class BaseChannelTask<T extends ChannelConfig> implements HeartBeatCallback {
    public T config;

    public BaseChannelTask(T config) {
        this.config = config;
    }

    public abstract void start(StringUtils listener, Handler handler);
}
