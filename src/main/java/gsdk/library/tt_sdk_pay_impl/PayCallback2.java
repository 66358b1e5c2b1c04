package gsdk.library.tt_sdk_pay_impl;

/** A state's pay callback; results go through the state's PayStateFactory. */
public interface PayCallback2 {
}
