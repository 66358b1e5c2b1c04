package gsdk.impl.im.DEFAULT;

/**
 * Told when requests find the long connection down.
 */
public interface WsFailListener {
    boolean onWsFailDetected();
}
