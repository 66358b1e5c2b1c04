// Stand-in for the pipo pay SDK's entry (the SDK is not served): the members the project calls,
// under the SDK's own short names, each handing on to the order flow of the project's pay package
// (PayEnvironment), which reports back through the PipoPayCallbacks of the config.
//   a(config) init; a(activity, request) pay; a(ids, null) one-time products; a(ids) subscriptions;
//   a() pre-registration rewards; a(request) pay without an activity (a reward); c() restore;
//   b() / getConfig() the config (b() in the SDK's short names: m, k.a(), h.a(..)).
package com.bytedance.android.pipopay;

import android.app.Activity;

import gsdk.library.tt_sdk_pay_impl.PayEnvironment;
import gsdk.library.tt_sdk_pay_impl.PayRequest2;
import gsdk.library.tt_sdk_pay_impl.PayType;
import gsdk.library.tt_sdk_pay_impl.PipoPayConfig;

import java.util.List;

import org.json.JSONObject;

public class PipoPay {
    private static final PipoPay SERVICE = new PipoPay();

    public static PipoPay getPipoPayService() {
        return SERVICE;
    }

    public void a(PipoPayConfig config) {
        PayEnvironment.init(config);
    }

    public void a(Activity activity, PayRequest2 request) {
        PayEnvironment.pay(activity, request, PayType.NOMAL);
    }

    public void a(PayRequest2 request) {
        PayEnvironment.pay(null, request, PayType.PRE);
    }

    public void a(List<String> productIds, Object unused) {
        PayEnvironment.queryProducts(productIds, false);
    }

    public void a(List<String> subscriptionIds) {
        PayEnvironment.queryProducts(subscriptionIds, true);
    }

    public void a() {
        PayEnvironment.queryRewards();
    }

    public void c() {
        PayEnvironment.restore();
    }

    public PipoPayConfig getConfig() {
        return PayEnvironment.getConfig();
    }

    public Config b() {
        return new Config(getConfig());
    }

    /** The config under the SDK's short names. */
    public static class Config {
        public final boolean m;
        public final UserId k;
        public final Monitor h;

        Config(PipoPayConfig config) {
            m = config.userIdCheckEnabled;
            k = config.userIdProvider::getCurrentUserId;
            h = config.eventMonitor::monitorEvent;
        }
    }

    public interface UserId {
        String a();
    }

    public interface Monitor {
        void a(String service, JSONObject category, JSONObject metric, JSONObject extra);
    }
}
