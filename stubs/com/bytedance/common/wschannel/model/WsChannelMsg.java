// Stand-in for the WsChannel SDK's message (com.bytedance.common.wschannel.model.WsChannelMsg): one
// long-connection message with its channel, ids, headers and payload, and the builder a_2 whose
// letters the callers use: static a(channel), then a(service), b(method), c(log id), b(seq id),
// a(payload), a(encoding), b(type), a(key, value) for a header, a() to build.
package com.bytedance.common.wschannel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for one long-connection message, filled through the builder a_2. a() returns the
 * builder's own message rather than a new one, so builder calls made after a() still change it.
 * a(long) keeps only the low 32 bits of the service.
 */
public class WsChannelMsg {
    private int channelId;
    private long logId;
    private long seqId;
    private int service;
    private int method;
    private List<MsgHeader> msgHeaders = new ArrayList<>();
    private String payloadEncoding;
    private String payloadType;
    private byte[] payload;

    public int getChannelId() { return channelId; }
    public long getLogId() { return logId; }
    public void setLogId(long logId) { this.logId = logId; }
    public long getSeqId() { return seqId; }
    public void setSeqId(long seqId) { this.seqId = seqId; }
    public int getService() { return service; }
    public void setService(int service) { this.service = service; }
    public int getMethod() { return method; }
    public void setMethod(int method) { this.method = method; }
    public List<MsgHeader> getMsgHeaders() { return msgHeaders; }
    public void setMsgHeaders(List<MsgHeader> msgHeaders) { this.msgHeaders = msgHeaders; }
    public String getPayloadEncoding() { return payloadEncoding; }
    public void setPayloadEncoding(String payloadEncoding) { this.payloadEncoding = payloadEncoding; }
    public String getPayloadType() { return payloadType; }
    public void setPayloadType(String payloadType) { this.payloadType = payloadType; }
    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] payload) { this.payload = payload; }

    public static class MsgHeader {
        private String key;
        private String value;

        public String getKey() { return key; }
        public void setKey(String key) { this.key = key; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }

    public static class a_2 {
        private final WsChannelMsg msg = new WsChannelMsg();

        public static a_2 a(int channelId) {
            a_2 builder = new a_2();
            builder.msg.channelId = channelId;
            return builder;
        }

        public a_2 a(long service) { msg.service = (int) service; return this; }
        public a_2 b(int method) { msg.method = method; return this; }
        public a_2 c(long logId) { msg.logId = logId; return this; }
        public a_2 b(long seqId) { msg.seqId = seqId; return this; }
        public a_2 a(byte[] payload) { msg.payload = payload; return this; }
        public a_2 a(String encoding) { msg.payloadEncoding = encoding; return this; }
        public a_2 b(String type) { msg.payloadType = type; return this; }

        public a_2 a(String key, String value) {
            MsgHeader header = new MsgHeader();
            header.setKey(key);
            header.setValue(value);
            msg.msgHeaders.add(header);
            return this;
        }

        public WsChannelMsg a() { return msg; }
    }
}
