package gsdk.library.wrapper_net;

/**
 * An open long connection, as its heartbeat sees it.
 */
public interface WsConnection {
    /**
     * Sends a ping; the server's pong goes to the heartbeat's onPong.
     */
    void ping();
}
