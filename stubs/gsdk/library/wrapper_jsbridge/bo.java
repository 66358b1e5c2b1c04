// Stand-in for the JS-bridge library's call result under its shrunk name (bo): a(data, message) is a
// success with its data, a(message, data) an error (see JsBridgeResult).
package gsdk.library.wrapper_jsbridge;

import org.json.JSONObject;

public class bo extends JsBridgeResult {
    public bo(int code, String message, JSONObject data) {
        super(code, message, data);
    }

    public static class a {
        public static bo a(JSONObject data, String message) {
            return new bo(1, message, data);
        }

        public static bo a(String message, JSONObject data) {
            return new bo(0, message, data);
        }
    }
}
