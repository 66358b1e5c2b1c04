package gsdk.library.tt_sdk_pay_impl;

/** A product of the store as its JSON only. */
public class SimpleSku {
    public final String json;

    public SimpleSku(String json) {
        this.json = json;
    }
}
