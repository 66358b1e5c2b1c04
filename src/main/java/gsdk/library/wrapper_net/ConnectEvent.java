/*
 * Immutable value naming the channel that changed and its new state; toString shows both for logs.
 */
package gsdk.library.wrapper_net;

/**
 * A change of a channel's connection state.
 */
public class ConnectEvent {
    public final int channelId;
    public final ConnectionState state;

    public ConnectEvent(int channelId, ConnectionState state) {
        this.channelId = channelId;
        this.state = state;
    }

    @Override
    public String toString() {
        return "ConnectEvent{channelId=" + channelId + ", state=" + state + '}';
    }
}
