/*
 * Receives one answer: onSuccess with the parsed value, or onFailure with a PayOutcome.
 */
package gsdk.library.tt_sdk_pay_impl;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(PayOutcome outcome);
}
