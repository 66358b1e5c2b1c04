package gsdk.library.tt_sdk_pay_impl;

/** The answer of an HttpClient request; onSuccess and onError are the same answers under other names. */
public interface HttpCallback {
    void onResponse(String response);

    void onFailure(PayOutcome outcome);

    default void onSuccess(String response) {
        onResponse(response);
    }

    default void onError(PayOutcome outcome) {
        onFailure(outcome);
    }
}
