package gsdk.impl.core.DEFAULT;

import org.json.JSONObject;

/**
 * Outcome of a FileConsumer: whether files were found, an error message when not, and extra info.
 */
public class ConsumerResult {
    public final boolean success;
    public final String errorMsg;
    public final JSONObject extra;

    private ConsumerResult(boolean success, String errorMsg, JSONObject extra) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.extra = extra;
    }

    public static ConsumerResult build(boolean success, String errorMsg, JSONObject extra) {
        return new ConsumerResult(success, errorMsg, extra);
    }
}
