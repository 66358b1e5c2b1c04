/*
 * Holds the process-wide PayServiceApi and creates its primary and secondary services lazily from
 * the configured context.
 */
package gsdk.library.tt_sdk_pay_impl;

public class PayServiceImpl implements PayServiceApi {

    /**
     * Static, and created only once with double-checked locking. Later setConfig calls do not
     * recreate the service, so the first config's context stays in use.
     */
    public static volatile PrimaryService primaryService;

    public static volatile SecondaryService secondaryService;

    public PayConfig config;

    public static PayServiceApi getDefault() {
        return PayServiceImpl.InstanceHolder.get();
    }

    @Override
    public void setConfig(PayConfig config) {
        // Config must be set before either getter first runs, because creation reads
        // config.context. setConfig also creates the primary service at once.
        this.config = config;
        getPrimaryService();
    }

    @Override
    public PrimaryService getPrimaryService() {
        if (primaryService == null) {
            synchronized (this) {
                if (primaryService == null) {
                    primaryService = new PrimaryServiceImpl(config.context);
                }
            }
        }
        return primaryService;
    }

    @Override
    public SecondaryService getSecondaryService() {
        if (secondaryService == null) {
            synchronized (this) {
                if (secondaryService == null) {
                    secondaryService = new SecondaryServiceImpl(config.context);
                }
            }
        }
        return secondaryService;
    }

    public static class InstanceHolder {
        public static PayServiceApi INSTANCE = new PayServiceImpl();

        public static PayServiceApi get() {
            return INSTANCE;
        }
    }
}
