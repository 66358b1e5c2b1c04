package gsdk.impl.core.DEFAULT;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One answer of a settings request: whether it succeeded, the server message, and the settings
 * (key to value). process() turns values that are objects or lists into JSONObject / JSONArray, so
 * that each value's toString() is its JSON text, which is how the values are stored.
 */
public class BridgeMessage {
    private final boolean success;
    private final String message;
    private Map<String, Object> configs;

    public BridgeMessage(boolean success, String message, Map<String, ?> settings) {
        this.success = success;
        this.message = message;
        this.configs = settings == null ? null : new LinkedHashMap<String, Object>(settings);
    }

    public boolean isSuccess() {
        return success;
    }

    public void process() {
        if (configs == null) {
            return;
        }
        Map<String, Object> processed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : configs.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map) {
                v = new JSONObject((Map<?, ?>) v);
            } else if (v instanceof Collection) {
                v = new JSONArray((Collection<?>) v);
            }
            processed.put(e.getKey(), v);
        }
        configs = processed;
    }

    public Map<String, Object> getConfigs() {
        return configs;
    }
}
