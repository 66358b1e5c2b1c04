/*
 * Heartbeat tuning values, plus fields that sessions and the controller change at run time. Only
 * baseInterval and pongTimeout are read by PingPongSession. state is written by
 * ChannelController.switchSession.
 */
package gsdk.library.wrapper_net;

public class HeartBeatPolicy implements ChannelConfig {

    public long baseInterval;
    public long maxInterval;
    public int retryLimit;
    public int failureLimit;
    public long stepInterval;
    public long shortInterval;
    public long pongTimeout;


    /**
     * Leaves every limit and interval at 0 and state null.
     */
    public HeartBeatPolicy() {

    }

    public HeartBeatPolicy(long baseInterval, long maxInterval, int retryLimit, int failureLimit,
                    long stepInterval, long shortInterval, long pongTimeout) {
        this.baseInterval = baseInterval;
        this.maxInterval = maxInterval;
        this.retryLimit = retryLimit;
        this.failureLimit = failureLimit;
        this.stepInterval = stepInterval;
        this.shortInterval = shortInterval;
        this.pongTimeout = pongTimeout;
        // Both working intervals start at the base interval; PingPongSession.start() resets
        // lastInterval to it again on each start.
        this.currentInterval = baseInterval;
        this.lastInterval = baseInterval;
    }

    //尝试阶段基准的间隔
    public long getBaseInterval() {
        return baseInterval;
    }

    //最大基准的间隔
    public long getMaxInterval() {
        return maxInterval;
    }

    //失败重试次数
    public int getRetryLimit() {
        return retryLimit;
    }

    //重连失败次数
    public int getFailureLimit() {
        return failureLimit;
    }

    //探测阶段间隔的步长
    public long getStepInterval() {
        return stepInterval;
    }

    //探测失败的短间隔
    public long getShortInterval() {
        return shortInterval;
    }

    //pong超时时间
    public long getPongTimeout() {
        return pongTimeout;
    }


    public long currentInterval;
    public long lastInterval;
    /**
     * Holds the state of the last non-idle session that ChannelController replaced; it stays null
     * until then.
     */
    public SessionState state;

    //当前的探测间隔
    public long getCurrentInterval() {
        return currentInterval;
    }

    public void setCurrentInterval(long currentInterval) {
        this.currentInterval = currentInterval;
    }

    public SessionState getState() {
        return state;
    }

    public void setState(SessionState state) {
        this.state = state;
    }

    public long getLastInterval() {
        return lastInterval;
    }

    public void setLastInterval(long lastInterval) {
        this.lastInterval = lastInterval;
    }

    public HeartBeatPolicy createDefault() {
        return new DefaultHeartBeatPolicy();
    }

    @Override
    public ChannelConfig copy() {
        return createDefault();
    }

    /**
     * Defaults: a 210 s base interval, a 600 s cap, 2 retries, a failure limit of 3, 60 s steps, a
     * 20 s short interval and a 5 s pong timeout. With these, a PingPongSession pings every 210000
     * ms and gives up 5000 ms after onPingSent if no pong comes.
     */
    public static class DefaultHeartBeatPolicy extends HeartBeatPolicy {

        public DefaultHeartBeatPolicy() {
            super(DEFAULT_BASE_INTERVAL,
                    DEFAULT_MAX_INTERVAL,
                    DEFAULT_RETRY_LIMIT,
                    DEFAULT_FAILURE_LIMIT,
                    DEFAULT_STEP_INTERVAL,
                    DEFAULT_SHORT_INTERVAL,
                    DEFAULT_PONG_TIMEOUT);
        }

        public static final long DEFAULT_BASE_INTERVAL = 210 * 1000L;
        public static final long DEFAULT_MAX_INTERVAL = 600 * 1000L;
        public static final int DEFAULT_RETRY_LIMIT = 2;
        public static final int DEFAULT_FAILURE_LIMIT = 3;
        public static final long DEFAULT_STEP_INTERVAL = 60 * 1000L;
        public static final long DEFAULT_SHORT_INTERVAL = 20 * 1000L;
        public static final long DEFAULT_PONG_TIMEOUT = 5 * 1000L;

        @Override
        public ChannelConfig copy() {
            return super.createDefault();
        }
    }
}
