package gsdk.library.wrapper_net;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import java.io.IOException;

/**
 * Turns a channel message into the bytes of one frame and back.
 */
public interface MessageCodec {
    byte[] encode(WsChannelMsg msg);

    WsChannelMsg decode(byte[] data) throws IOException;
}
