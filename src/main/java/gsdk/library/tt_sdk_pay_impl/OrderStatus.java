package gsdk.library.tt_sdk_pay_impl;

/**
 * An order's state on the payment server, by its number there (the ordinal). A one-time purchase
 * goes Created, Paying, Paid, or ends Failed, Closed or Expired; a subscription is Active,
 * Cancelled or Expired once paid, Abandoned, SusPended or Preorder when it will not be.
 */
public enum OrderStatus {
    Created, Paying, Paid, Failed, Closed, Expired, Active, Cancelled, Abandoned, SusPended, Preorder;

    /** An unknown number reads as Paying, a state that is asked again. */
    public static OrderStatus fromStatus(int status) {
        return status >= 0 && status < values().length ? values()[status] : Paying;
    }
}
