/*
 * Pairs a session state with the ping interval that applies in it, as a record for heartbeat
 * statistics.
 */
package gsdk.library.wrapper_net;

/**
 * IO长连心跳统计类
 */
public class HeartBeatInfo {
    public SessionState currentStateType;
    /**
     * Stored as given; the constructor does not check or convert it.
     */
    public long currentPingInterval;

    public HeartBeatInfo(SessionState currentStateType, long currentPingInterval) {
        this.currentStateType = currentStateType;
        this.currentPingInterval = currentPingInterval;
    }

    public SessionState getStateType() {
        return currentStateType;
    }

    public long getPingInterval() {
        return currentPingInterval;
    }

    @Override
    public String toString() {
        return "HeartBeatHprof{" +
                "currentStateType=" + currentStateType +
                ", currentPingInterval=" + currentPingInterval +
                '}';
    }
}
