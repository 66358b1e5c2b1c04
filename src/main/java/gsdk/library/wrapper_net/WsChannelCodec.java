/*
 * Converts WsChannelMsg objects to and from protobuf Frame bytes using Wire. encode copies each
 * message field into a Frame builder, including its key/value headers. decode reads each field
 * back and replaces absent ones with the Frame defaults or empty strings.
 */
package gsdk.library.wrapper_net;

import com.bytedance.common.wschannel.model.Frame;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

public class WsChannelCodec implements MessageCodec {

    @Override
    public byte[] encode(WsChannelMsg wsChannelMsg) {
        // A null message encodes to null rather than to an empty frame.
        if (wsChannelMsg == null) {
            return null;
        }
        ByteString payload = ByteString.EMPTY;
        // A null payload is sent as an empty byte string.
        if (wsChannelMsg.getPayload() != null) {
            payload = ByteString.of(wsChannelMsg.getPayload());
        }
        Frame.a_2 builder = new Frame.a_2()
                .b(Long.valueOf(wsChannelMsg.getLogId()))
                .a(Long.valueOf(wsChannelMsg.getSeqId()))
                .a(Integer.valueOf(wsChannelMsg.getService()))
                .a(wsChannelMsg.getPayloadEncoding())
                .b(wsChannelMsg.getPayloadType())
                .a(payload)
                .b(Integer.valueOf(wsChannelMsg.getMethod()));

        // Each header's key and value are copied into a new Frame header, in list order.
        List<WsChannelMsg.MsgHeader> headers = wsChannelMsg.getMsgHeaders();
        List<Frame.b> frameHeaders = new ArrayList<>();
        if (headers != null) {
            for (WsChannelMsg.MsgHeader header: headers) {
                Frame.b frameHeader = new Frame.b.a_2()
                        .a(header.getKey())
                        .b(header.getValue())
                        .a();
                frameHeaders.add(frameHeader);
            }
        }

        // Headers are attached only when there is at least one, so a message with a null or empty
        // list encodes without them.
        if (!frameHeaders.isEmpty()) {
            builder.a(frameHeaders);
        }
        Frame frame = builder.a();
        return Frame.ADAPTER.encode(frame);
    }

    @Override
    public WsChannelMsg decode(byte[] data) throws IOException {
        // Throws IOException when the bytes do not parse as a Frame.
        Frame frame = Frame.ADAPTER.decode(data);
        long seqId = Wire.get(frame.seqid, Frame.DEFAULT_SEQID).longValue();
        long logId = Wire.get(frame.logid, Frame.DEFAULT_LOGID).longValue();
        int service = Wire.get(frame.service, Frame.DEFAULT_SERVICE).intValue();
        int method = Wire.get(frame.method, Frame.DEFAULT_METHOD).intValue();
        // Wire.get returns the fallback for an absent field, so headers is an empty list rather
        // than null when the frame has none.
        List<Frame.b> headers = Wire.get(frame.headers, Collections.<Frame.b>emptyList());
        String payloadEncoding = Wire.get(frame.payload_encoding, "");
        String payloadType = Wire.get(frame.payload_type,"");
        byte[] payload = Wire.get(
                frame.payload,
                Frame.DEFAULT_PAYLOAD
        ).toByteArray();
        WsChannelMsg wsChannelMsg = new WsChannelMsg();
        wsChannelMsg.setLogId(logId);
        wsChannelMsg.setSeqId(seqId);
        wsChannelMsg.setService(service);
        wsChannelMsg.setMethod(method);
        // Because headers is never null here and any size is at least 0, every decoded message
        // gets a header list. Example: a message encoded with no headers decodes with an empty
        // list, not null.
        if (headers != null && headers.size() >= 0) {
            List<WsChannelMsg.MsgHeader> msgHeaders = new ArrayList<>();
            for (Frame.b header: headers) {
                WsChannelMsg.MsgHeader msgHeader = new WsChannelMsg.MsgHeader();
                // A header with no key or value decodes with an empty string for it.
                msgHeader.setKey(Wire.get(header.d, ""));
                msgHeader.setValue(Wire.get(header.e, ""));
                msgHeaders.add(msgHeader);
            }
            wsChannelMsg.setMsgHeaders(msgHeaders);
        }
        wsChannelMsg.setPayloadEncoding(payloadEncoding);
        wsChannelMsg.setPayloadType(payloadType);
        wsChannelMsg.setPayload(payload);
        return wsChannelMsg;
    }
}
