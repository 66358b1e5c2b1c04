/*
 * Turns a PayStateType into a new state object for the purchase, pre-registration or extra flow.
 * Each state gets the shared context, the app-wide AppExecutors instance and this factory itself,
 * and consume states also get the store consumer. onPayResult reports an order's end: it logs the
 * callback event, then routes the result by its pay type.
 */
package gsdk.library.tt_sdk_pay_impl;

/**
 * Makes the states of the flows and hands each finished order's result to the pay SDK's listener:
 * a purchase's to onPayCallback, a reward's to onPayResultCallback, an extra order's to
 * onExtraPayCallback.
 */
public class PayStateFactory {
    public final PayContext context;
    public final GooglePayConsumer consumer;
    /**
     * May be null, in which case onPayResult notifies no one.
     */
    public final PipoPayCallbacks callbacks;

    public PayStateFactory(PayContext context, GooglePayConsumer consumer, PipoPayCallbacks callbacks) {
        this.context = context;
        this.consumer = consumer;
        this.callbacks = callbacks;
    }

    public BaseState create(PayStateType type) {
        AppExecutors executors = AppExecutors.getInstance();
        // A new state is built on every call and nothing is cached. Switching on a null type
        // throws NullPointerException. ExtraConsume, and any type not listed, falls to the default
        // branch.
        switch (type) {
            case CreateOrder:
                return new CreateOrderState(context, executors, this, null);
            case UploadToken:
                return new UploadTokenState(context, executors, this, null);
            case QueryOrder:
                return new QueryOrderState(context, executors, this, null);
            case Consume:
                return new ConsumeProductState(context, consumer, executors, this, null);
            case PreregisterCreateOrder:
                return new PreregisterCreateOrderState(context, executors, this);
            case PreregisterUploadToken:
                return new PreregisterUploadTokenState(context, executors, this);
            case PreregisterQueryOrder:
                return new PreregisterQueryOrderState2(context, executors, this);
            case PreregisterConsume:
                return new PreregisterConsumeState(context, consumer, executors, this);
            case ExtraUploadToken:
                return new ExtraUploadTokenState(context, executors, this, null);
            case ExtraQueryOrder:
                // Only the extra query state is given a retry limit, which is the query task's
                // default.
                return new ExtraQueryOrderState(context, executors, this, null, OrderStateQueryTask.DEFAULT_MAX_RETRY);
            default:
                return new ExtraConsumeState(context, consumer, executors, this, null);
        }
    }

    public void onPayResult(PayOutcome result, OrderInfo orderInfo) {
        // Runs before the null check, so the event is reported even when no listener is set.
        PayEventLogger.getInstance().reportPayCallback(result, orderInfo);
        if (callbacks == null) {
            return;
        }
        switch (result.getPayType()) {
            case NOMAL:
                callbacks.onPayCallback(result, orderInfo);
                break;
            case PRE:
                callbacks.onPayResultCallback(result, orderInfo);
                break;
            default:
                callbacks.onExtraPayCallback(result, orderInfo);
        }
    }
}
