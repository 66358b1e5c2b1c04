/*
 * Placeholder session that ignores lifecycle, pong and app-state events and reports IDLE. Any
 * incoming message makes it refresh the connection. ChannelController does not copy an IDLE state
 * into the policy when it replaces this session.
 */
package gsdk.library.wrapper_net;

public class IdleSession implements HeartBeatSession {

    public HeartBeatManager connection;

    public IdleSession(HeartBeatManager connection) {
        this.connection = connection;
    }

    @Override
    public void start() {
        //no-op
    }

    @Override
    public void stop() {
        //no-op
    }

    @Override
    public void onPong() {
        //no-op
    }

    @Override
    public void onAppStateChanged(AppState state) {
        //no-op
    }

    @Override
    public void onPingSent() {
        //no-op
    }

    @Override
    public void onMessage(HandshakeResponse message) {
        connection.refresh();
    }

    @Override
    public SessionState getState() {
        return SessionState.IDLE;
    }
}
