/*
 * Holds one outgoing IM request for the long connection. Only the headers can change after
 * construction, through addHeader. Each getter returns the stored value; serviceId is held as an
 * int and widened to long by getServiceId to match WsMessage.
 */
package gsdk.impl.im.DEFAULT;

import java.util.HashMap;
import java.util.Map;

/**
 * An IM request on the long connection: its sequence id, the channel's service and method, the
 * payload with its encoding and type, and the IM command it carries.
 */
public class WsRequest implements WsMessage {
    private final long seqId;
    private final long logId;
    private final int serviceId;
    private final int methodId;
    private final String payloadEncoding;
    private final String payloadType;
    /**
     * The array is stored and returned by reference, so a caller's later changes to it show
     * through.
     */
    private final byte[] payload;
    private final int cmd;
    /**
     * Starts empty. Calling addHeader again with a key replaces the earlier value, since it is a
     * HashMap put.
     */
    private final Map<String, String> headers = new HashMap<>();

    public WsRequest(long seqId, long logId, int serviceId, int methodId, String payloadEncoding,
                     String payloadType, byte[] payload, int cmd) {
        this.seqId = seqId;
        this.logId = logId;
        this.serviceId = serviceId;
        this.methodId = methodId;
        this.payloadEncoding = payloadEncoding;
        this.payloadType = payloadType;
        this.payload = payload;
        this.cmd = cmd;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public long getServiceId() {
        return serviceId;
    }

    @Override
    public int getMethodId() {
        return methodId;
    }

    @Override
    public long getLogId() {
        return logId;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    @Override
    public String getPayloadType() {
        return payloadType;
    }

    @Override
    public long getSeqId() {
        return seqId;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map rather than a copy, so changes made through it alter this request's
        // headers.
        return headers;
    }
}
