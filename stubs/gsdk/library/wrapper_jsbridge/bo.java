// Stand-in for the JS-bridge library's call result (shrunk name bo): a(data, message) is a success
// with its data, a(message, data) a failure.
package gsdk.library.wrapper_jsbridge;

import org.json.JSONObject;

public class bo {
    public final int code;
    public final String message;
    public final JSONObject data;

    public bo(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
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
