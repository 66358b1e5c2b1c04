package gsdk.library.tt_sdk_pay_impl;

/** The states of the three flows: a purchase, a pre-registration reward and an extra (restored) order. */
public enum PayStateType {
    CreateOrder, UploadToken, QueryOrder, Consume,
    PreregisterCreateOrder, PreregisterUploadToken, PreregisterQueryOrder, PreregisterConsume,
    ExtraQueryOrder, ExtraUploadToken, ExtraConsume
}
