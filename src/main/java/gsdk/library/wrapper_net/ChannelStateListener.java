package gsdk.library.wrapper_net;

/**
 * The long connection's state: opened, closed, or failed with an error.
 */
public interface ChannelStateListener {
    void onOpen();

    void onClose();

    void onError(Throwable throwable);
}
