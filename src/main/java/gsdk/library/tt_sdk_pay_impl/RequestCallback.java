package gsdk.library.tt_sdk_pay_impl;

public class RequestCallback {
    /** Seconds since the epoch, as the payment server's requests carry them. */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
