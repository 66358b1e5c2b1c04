/*
 * Maps method names to bridge messages in a HashMap.
 */
package gsdk.library.wrapper_jsbridge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {
    public final Map<String, BridgeMessage> handlers = new HashMap<>();

    /**
     * A second register for the same name replaces the earlier message.
     */
    public void register(String method, BridgeMessage message) {
        handlers.put(method, message);
    }

    public BridgeMessage find(String method) {
        return handlers.get(method);
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    public Collection<BridgeMessage> getAll() {
        return handlers.values();
    }

    public boolean hasHandler(String method) {
        return handlers.containsKey(method);
    }
}
