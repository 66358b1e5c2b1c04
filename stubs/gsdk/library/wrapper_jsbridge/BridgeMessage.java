// Stand-in for the JS-bridge library's call message (gsdk.library.wrapper_jsbridge.BridgeMessage):
// what a page sends, {"func": method, "params": {...}, "__callback_id": id}.
package gsdk.library.wrapper_jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    public final String func;
    public final JSONObject params;
    public final String callbackId;

    public BridgeMessage(String func, JSONObject params, String callbackId) {
        this.func = func;
        this.params = params;
        this.callbackId = callbackId;
    }

    public static BridgeMessage parse(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        JSONObject params = json.optJSONObject("params");
        return new BridgeMessage(json.getString("func"), params == null ? new JSONObject() : params,
                json.optString("__callback_id"));
    }
}
