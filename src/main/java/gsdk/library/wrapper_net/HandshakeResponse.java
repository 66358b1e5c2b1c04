package gsdk.library.wrapper_net;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server's answer to the long connection's handshake: its headers (names case-insensitive).
 */
public class HandshakeResponse {
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public HandshakeResponse(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }
}
