package gsdk.library.tt_sdk_pay_impl;

/**
 * One state of an order's flow. States name their type under either method; each answers the
 * other's.
 */
public interface PayStateMachine {
    void bindOrder(PayRequest request);

    default PayStateType getStateType() {
        return getType();
    }

    default PayStateType getType() {
        return getStateType();
    }
}
