/*
 * Plain settings holder filled by its Builder. The builder's constructor takes the application and
 * app info, and each setter writes one field and returns the builder. build hands back the very
 * object the builder wraps, so setters called after build still change it. Fields are public and
 * unchecked, and userIdCheckEnabled and the two hooks have no builder setter.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.app.Application;

import org.json.JSONObject;

/** The pay SDK's settings: the app, its device and store key, where events, logs and results go. */
public class PipoPayConfig {

    public interface UserIdProvider {
        String getCurrentUserId();
    }

    public interface EventMonitor {
        void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra);
    }

    public Application application;
    public AppInfo appInfo;
    public String deviceId;
    public String iapKey;
    public EventSink eventSink;
    public String paymentUrl;
    public HttpClient httpClient;
    public PipoPayCallbacks pipoPayListener;
    public PayEventListener logger;
    /** The user check of each step: off unless set, the current user then comes from the provider. */
    public boolean userIdCheckEnabled;
    /**
     * The default provider answers null, so the user id stays null until a real provider is
     * assigned.
     */
    public UserIdProvider userIdProvider = () -> null;
    /**
     * The default monitor forwards each event unchanged to PipoEventReporter.report.
     */
    public EventMonitor eventMonitor = (service, category, metric, extra) -> PipoEventReporter.report(service, category, metric, extra);

    public static class Builder {
        public final PipoPayConfig config = new PipoPayConfig();

        public Builder(Application application, AppInfo appInfo) {
            config.application = application;
            config.appInfo = appInfo;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setIapKey(String iapKey) {
            config.iapKey = iapKey;
            return this;
        }

        public Builder setEventSink(EventSink eventSink) {
            config.eventSink = eventSink;
            return this;
        }

        public Builder setPaymentUrl(String paymentUrl) {
            config.paymentUrl = paymentUrl;
            return this;
        }

        public Builder setHttpClient(HttpClient httpClient) {
            config.httpClient = httpClient;
            return this;
        }

        public Builder setPipoPayListener(PipoPayCallbacks listener) {
            config.pipoPayListener = listener;
            return this;
        }

        public Builder setLogger(PayEventListener logger) {
            config.logger = logger;
            return this;
        }

        /**
         * Returns the same instance every time, without checking that any field was set.
         */
        public PipoPayConfig build() {
            return config;
        }
    }
}
