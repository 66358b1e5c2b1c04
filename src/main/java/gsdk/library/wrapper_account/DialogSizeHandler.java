/*
 * Handles the bridge call named by bridgeMethodName by parsing the message params as JSON and
 * passing their integer w and h to the dialog callback; it always returns null.
 */
package gsdk.library.wrapper_account;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSizeHandler implements BridgeMethodHandler {
    public String bridgeMethodName = "bytedcert.dialogSize";

    @Override
    public String handle(DialogCallback dialogCallback, BridgeMessage bridgeMessage) {
        try {
            JSONObject object = new JSONObject(bridgeMessage.params);
            dialogCallback.onSetDialogSize(object.getInt("w"), object.getInt("h"));
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
        }
        return null;
    }

    @Override
    public String methodName() {
        return this.bridgeMethodName;
    }
}
