/*
 * Names the payment flow a PayOutcome belongs to; outcomes hold UNKNOWN until setPayType is
 * called.
 */
package gsdk.library.tt_sdk_pay_impl;

public enum PayType {
    UNKNOWN, //默认
    PRE,
    NOMAL,
    EXTRA_TOKEN,
    EXTRA_QUERY,
    CAIJING_CALLBACK,
    CAIJING_TOKEN,
}
