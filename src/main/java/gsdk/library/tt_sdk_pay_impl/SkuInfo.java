package gsdk.library.tt_sdk_pay_impl;

/** A product of the store, with the JSON it came as. */
public class SkuInfo extends SkuDetails {
    public SkuInfo(String json) {
        super(json);
    }

    public String getOriginalJson() {
        return mRawJson;
    }
}
