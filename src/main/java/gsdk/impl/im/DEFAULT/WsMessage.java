package gsdk.impl.im.DEFAULT;

import java.util.Map;

/**
 * One message for the IM long connection.
 */
public interface WsMessage {
    long getServiceId();

    int getMethodId();

    long getLogId();

    byte[] getPayload();

    String getPayloadEncoding();

    String getPayloadType();

    long getSeqId();

    int getCmd();

    Map<String, String> getHeaders();
}
