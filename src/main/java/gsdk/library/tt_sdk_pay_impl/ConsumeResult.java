package gsdk.library.tt_sdk_pay_impl;

/** The store's answer to a consume (or another store call): its response code, 0 for OK, and message. */
public class ConsumeResult {
    public final int code;
    public final String message;

    public ConsumeResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getResponseCode() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public String getDebugMessage() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ConsumeResult{code=" + code + ", message=" + message + "}";
    }
}
