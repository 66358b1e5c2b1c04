/*
 * Builds JsBridgeResult objects for bridge handlers. Most factories pass a message and a status
 * code to createResult, which maps 1 to success, 0 to error, -1 to no privilege, -2 to warning and
 * -3 to failure, each with an empty JSON payload. The WithData variants skip that mapping and send
 * the caller's JSON instead.
 */
package gsdk.impl.main.DEFAULT;

import org.json.JSONObject;

import gsdk.library.wrapper_jsbridge.JsBridgeResult;

public class JsResults {
    /**
     * Uses status 0, so a "default" result is an error result carrying the message.
     */
    public static JsBridgeResult createDefaultResult(String message) {
        return createResult(message, 0);
    }

    public static JsBridgeResult createErrorResult() {
        return createDefaultResult("error");
    }

    public static JsBridgeResult createErrorResultWithData(JSONObject data) {
        return JsBridgeResult.Companion.createErrorResult("error", data);
    }

    public static JsBridgeResult createContextNullResult() {
        return createDefaultResult("Context is null");
    }

    public static JsBridgeResult createSuccessDefaultResult() {
        return createSuccessResult("success");
    }

    public static JsBridgeResult createSuccessResult(String message) {
        return createResult(message, 1);
    }

    public static JsBridgeResult createSuccessResultWithData(JSONObject data) {
        return JsBridgeResult.Companion.createSuccessResult(data, "success");
    }

    public static JsBridgeResult createNoPrivilegeDefaultResult() {
        return createNoPrivilegeResult("noPrivilege");
    }

    public static JsBridgeResult createNoPrivilegeResult(String message) {
        return createResult(message, -1);
    }

    public static JsBridgeResult createWarningResult(String message) {
        return createResult(message, -2);
    }

    public static JsBridgeResult createFailureResult(String message) {
        return createResult(message, -3);
    }

    /**
     * The success factory takes its arguments as data then message, the reverse of the other
     * factories. Any code outside -3 to 1 returns null, so callers passing a computed code must
     * handle that.
     */
    public static JsBridgeResult createResult(String message, int statusCode) {
        switch (statusCode) {
            case -3:
                return JsBridgeResult.Companion.createFailureResult(message, new JSONObject());
            case -2:
                return JsBridgeResult.Companion.createWarningResult(message, new JSONObject());
            case -1:
                return JsBridgeResult.Companion.createNoPrivilegeResult(message, new JSONObject());
            case 0:
                return JsBridgeResult.Companion.createErrorResult(message, new JSONObject());
            case 1:
                return JsBridgeResult.Companion.createSuccessResult(new JSONObject(), message);
            default:
                return null;
        }
    }
}
