package gsdk.library.tt_sdk_pay_impl;

/** Runs the next step of an order's flow. */
public interface StateMachine {
    void execute(PayRequest request);
}
