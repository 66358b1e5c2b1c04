package gsdk.impl.im.DEFAULT;

import java.util.List;
import java.util.Map;

/**
 * What the IM session asks of its host: the user and device, the long connection to send on, the
 * token, and the hooks it reports its progress to.
 */
public interface ImBridge {
    long getUserId();

    String getToken();

    String getDeviceId();

    boolean isEnabled();

    ImPlugin getPlugin();

    boolean connectIfDisconnected();

    void sendRaw(int method, long ackId, String service, byte[] payload);

    void onMessages(List<ImMessage> messageList);

    void refreshToken(TokenRequest request, TokenCallback callback);

    void onTokenInvalid(int errorCode);

    void onIMInitResult(int inbox, int result);

    void onIMInitPageResult(int inbox, long dataCount, long startCursor);

    void onPullMsg(int inbox, int reason);

    void onGlobalPulling(int inbox, int result);

    Map<String, String> getRequestCommonHeader();

    boolean filterConversation(Conversation conversation);

    void doDBProxy();

    String getSecUid();

    int getAppId();

    ImPushHandler getPushHandler();
}
