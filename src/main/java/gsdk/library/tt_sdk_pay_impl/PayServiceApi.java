package gsdk.library.tt_sdk_pay_impl;

/** The pay SDK's token services, set up from its config. */
public interface PayServiceApi {
    void setConfig(PayConfig config);

    PrimaryService getPrimaryService();

    SecondaryService getSecondaryService();
}
