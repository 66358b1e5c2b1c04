package gsdk.impl.im.DEFAULT;

/**
 * The IM module's hold on its long-connection channel: a refresh opens it again with the
 * session's current token.
 */
public class WsChannelManager {
    private static final WsChannelManager INSTANCE = new WsChannelManager();

    public static WsChannelManager getInstance() {
        return INSTANCE;
    }

    public void refreshChannel() {
        WsHelper.getInstance().refreshConnection();
    }
}
