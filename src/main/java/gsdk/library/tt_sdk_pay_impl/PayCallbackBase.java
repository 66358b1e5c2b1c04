/*
 * Wraps a PipoInitTracker. reset starts it; notifySuccess finishes it with true and 0, and
 * notifyFailure finishes it with false, 4012 and the consume result.
 */
package gsdk.library.tt_sdk_pay_impl;

public abstract class PayCallbackBase {

    public PipoInitTracker callbackHolder;

    public PayCallbackBase() {
        this.callbackHolder = new PipoInitTracker();
    }

    public void reset() {
        this.callbackHolder.start();
    }

    public void notifySuccess() {
        if (this.callbackHolder != null) {
            this.callbackHolder.finish(true,  0);
        }
    }

    public void notifyFailure(ConsumeResult result) {
        if (this.callbackHolder != null) {
            this.callbackHolder.finish(false, 4012, result);
        }
    }

}
