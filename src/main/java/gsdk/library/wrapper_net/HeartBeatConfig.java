/*
 * Holds a heartbeat ping interval and a timeout in milliseconds, with a nested fast variant used
 * as the copy of any instance.
 */
package gsdk.library.wrapper_net;

public class HeartBeatConfig implements ChannelConfig {

    /**
     * 270 * 1000 ms, which is 270 seconds.
     */
    public static final long DEFAULT_INTERVAL = 270 * 1000L;

    /**
     * Leaves interval and timeout at 0.
     */
    public HeartBeatConfig() {
        // no-op
    }

    public HeartBeatConfig(long interval, long timeout) {
        this.interval = interval;
        this.timeout = timeout;
    }

    public long interval;
    public long timeout;

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public ChannelConfig copy() {
        return this.createFast();
    }

    public HeartBeatConfig createFast() {
        return new HeartBeatConfig.FastHeartBeatConfig();
    }

    /**
     * The constructor is private, so instances come only from createFast().
     */
    public static class FastHeartBeatConfig extends HeartBeatConfig {

        public static final long FAST_INTERVAL = -1;
        public static final long FAST_TIMEOUT = 5 * 1000L;

        private FastHeartBeatConfig() {
            super(FAST_INTERVAL, FAST_TIMEOUT);
        }

        @Override
        public ChannelConfig copy() {
            return super.createFast();
        }
    }
}
