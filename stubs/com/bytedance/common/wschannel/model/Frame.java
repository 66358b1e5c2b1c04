// Stand-in for the WsChannel SDK's frame (com.bytedance.common.wschannel.model.Frame): the protobuf
// message that carries one long-connection message on the wire, encoded with Wire's runtime.
// Fields as the codec uses them: seqid (1), logid (2), service (3), method (4), headers (5, key d
// and value e), payload_encoding (6), payload_type (7), payload (8).
package com.bytedance.common.wschannel.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * Holds one frame and its Wire ProtoAdapter. decode reads tags 1 to 8 into the builder a_2, adds
 * each tag-5 header in order, skips any other tag, then builds. encode writes the fields in tag
 * order and leaves out null ones. A field that is absent decodes as null, not as its DEFAULT_
 * constant. Unlike a Wire-generated message, Frame has no field-based equals, hashCode or
 * toString.
 */
public final class Frame {
    public static final Long DEFAULT_SEQID = 0L;
    public static final Long DEFAULT_LOGID = 0L;
    public static final Integer DEFAULT_SERVICE = 0;
    public static final Integer DEFAULT_METHOD = 0;
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    public final Long seqid;
    public final Long logid;
    public final Integer service;
    public final Integer method;
    public final List<b> headers;
    public final String payload_encoding;
    public final String payload_type;
    public final ByteString payload;

    Frame(a_2 builder) {
        seqid = builder.seqid;
        logid = builder.logid;
        service = builder.service;
        method = builder.method;
        headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        payload_encoding = builder.payload_encoding;
        payload_type = builder.payload_type;
        payload = builder.payload;
    }

    /** The builder: b(Long) log id, a(Long) seq id, a(Integer) service, b(Integer) method. */
    public static final class a_2 {
        Long seqid;
        Long logid;
        Integer service;
        Integer method;
        List<b> headers = new ArrayList<>();
        String payload_encoding;
        String payload_type;
        ByteString payload;

        public a_2 a(Long seqId) { this.seqid = seqId; return this; }
        public a_2 b(Long logId) { this.logid = logId; return this; }
        public a_2 a(Integer service) { this.service = service; return this; }
        public a_2 b(Integer method) { this.method = method; return this; }
        public a_2 a(String encoding) { this.payload_encoding = encoding; return this; }
        public a_2 b(String type) { this.payload_type = type; return this; }
        public a_2 a(ByteString payload) { this.payload = payload; return this; }
        public a_2 a(List<b> headers) { this.headers = headers; return this; }
        public Frame a() { return new Frame(this); }
    }

    /** One header: key d, value e. */
    public static final class b {
        public final String d;
        public final String e;

        b(String key, String value) {
            this.d = key;
            this.e = value;
        }

        public static final class a_2 {
            String key;
            String value;

            public a_2 a(String key) { this.key = key; return this; }
            public a_2 b(String value) { this.value = value; return this; }
            public b a() { return new b(key, value); }
        }

        static final ProtoAdapter<b> ADAPTER = new ProtoAdapter<b>(FieldEncoding.LENGTH_DELIMITED, b.class) {
            @Override
            public int encodedSize(b value) {
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.d) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.e);
            }

            @Override
            public void encode(ProtoWriter writer, b value) throws IOException {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.d);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.e);
            }

            @Override
            public b decode(ProtoReader reader) throws IOException {
                b.a_2 builder = new b.a_2();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    if (tag == 1) builder.a(ProtoAdapter.STRING.decode(reader));
                    else if (tag == 2) builder.b(ProtoAdapter.STRING.decode(reader));
                    else reader.skip();
                }
                reader.endMessageAndGetUnknownFields(token);
                return builder.a();
            }

            @Override
            public b redact(b value) {
                return value;
            }
        };
    }

    public static final ProtoAdapter<Frame> ADAPTER = new ProtoAdapter<Frame>(FieldEncoding.LENGTH_DELIMITED, Frame.class) {
        @Override
        public int encodedSize(Frame value) {
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.seqid)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.logid)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.service)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.method)
                    + b.ADAPTER.asRepeated().encodedSizeWithTag(5, value.headers)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.payload_encoding)
                    + ProtoAdapter.STRING.encodedSizeWithTag(7, value.payload_type)
                    + ProtoAdapter.BYTES.encodedSizeWithTag(8, value.payload);
        }

        @Override
        public void encode(ProtoWriter writer, Frame value) throws IOException {
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.seqid);
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.logid);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.service);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.method);
            b.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.headers);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.payload_encoding);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.payload_type);
            ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.payload);
        }

        @Override
        public Frame decode(ProtoReader reader) throws IOException {
            a_2 builder = new a_2();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.a(ProtoAdapter.UINT64.decode(reader)); break;
                    case 2: builder.b(ProtoAdapter.UINT64.decode(reader)); break;
                    case 3: builder.a(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.b(ProtoAdapter.INT32.decode(reader)); break;
                    case 5: builder.headers.add(b.ADAPTER.decode(reader)); break;
                    case 6: builder.a(ProtoAdapter.STRING.decode(reader)); break;
                    case 7: builder.b(ProtoAdapter.STRING.decode(reader)); break;
                    case 8: builder.a(ProtoAdapter.BYTES.decode(reader)); break;
                    default: reader.skip();
                }
            }
            // Unlike a Wire-generated message, the unknown fields this call returns are dropped
            // here, so re-encoding a decoded frame loses every tag other than 1 to 8.
            reader.endMessageAndGetUnknownFields(token);
            return builder.a();
        }

        @Override
        public Frame redact(Frame value) {
            return value;
        }
    };
}
