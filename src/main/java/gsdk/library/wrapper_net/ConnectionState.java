/*
 * Connection states, each carrying a numeric code.
 */
package gsdk.library.wrapper_net;

/**
 * 代表应用当前联网状态
 */
public enum ConnectionState {
    /**
     * 初始状态
     */
    CONNECTION_UNKNOWN(1),
    /**
     * 连接中
     */
    CONNECTING(2),
    /**
     * 连接失败
     */
    CONNECT_FAILED(4),
    /**
     * 连接断开
     */
    CONNECT_CLOSED(8),
    /**
     * 已连接
     */
    CONNECTED(16);

    /**
     * The codes are distinct powers of two (1, 2, 4, 8, 16), so they never collide and can be
     * combined as bit flags.
     */
    public final int state;


    ConnectionState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ConnectionState{" +
                "State=" + state +
                '}';
    }
}
