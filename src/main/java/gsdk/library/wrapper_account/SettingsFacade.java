/*
 * Maps an integer type code (1, 2 or 3) to the named NativeSettings sections "sms", "verify" and
 * "qa" and reads JSON settings, hosts and CDN addresses from them. Instance init connects
 * NativeSettings to the account SDK: it passes a ConfigProvider whose getters read AccountSdk
 * config, then registers a callback that reports fetch statistics. The static getters query
 * NativeSettings directly and do not check whether init has run.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class SettingsFacade {

    public static final String TAG = "SettingsManager";

    public static final String HOST_KEY = "url_host";

    public static final String CDN_KEY = "url_cdn";

    /**
     * Reports each fetch's interval with a success flag: a code of 200 gives 1, any other code
     * such as 404 gives 0.
     */
    public Requests.ResponseCallback statisticCallback = new Requests.ResponseCallback() {
        @Override
        public void onResponse(int code, String message, long interval) {
            VerifyEventReporter.statisticFetchConfig(interval, code == 200 ? 1 : 0);
        }
    };

    public static double getAlpha() {
        // org.json's optDouble returns 0.5 when "common" has no "alpha" or its value is not a
        // number.
        return NativeSettings.INSTANCE.getServiceSettings("common").optDouble("alpha", 0.5);
    }

    // 1: sms, 2: verify, 3: qa
    public static JSONObject getSettings(@SettingsType int type) {
        // Any code outside 1 to 3 returns null, so callers must check the result.
        switch (type) {
            case 2:
                return NativeSettings.INSTANCE.getServiceSettings("verify");
            case 1:
                return NativeSettings.INSTANCE.getServiceSettings("sms");
            case 3:
                return NativeSettings.INSTANCE.getServiceSettings("qa");
            default:
                return null;
        }
    }

    public void init(Context context) {
        // Each getter reads AccountSdk config at call time rather than copying it here, so it
        // returns whatever the config holds at that moment.
        NativeSettings.INSTANCE.init(context, new ConfigProvider() {
            @Nullable
            @Override
            public String getUserId() {
                return AccountSdk.getInstance().getConfig().getUserId();
            }

            @Nullable
            @Override
            public String getAppId() {
                return AccountSdk.getInstance().getConfig().getAppId();
            }

            @Nullable
            @Override
            public String getInstallId() {
                return AccountSdk.getInstance().getConfig().getInstallId();
            }

            @Nullable
            @Override
            public String getDeviceId() {
                return AccountSdk.getInstance().getConfig().getDeviceId();
            }

            @Nullable
            @Override
            public String getLang() {
                return AccountSdk.getInstance().getConfig().getLanguage();
            }

            @Nullable
            @Override
            public String getAppName() {
                return AccountSdk.getInstance().getConfig().getAppName();
            }

            @Nullable
            @Override
            public String getAppVersion() {
                return AccountSdk.getInstance().getConfig().getAppVersion();
            }

            @Nullable
            @Override
            public String getSDKVersion() {
                return AccountSdk.getInstance().getConfig().getSdkVersion();
            }

            @Nullable
            @Override
            public String getChannel() {
                return AccountSdk.getInstance().getConfig().getChannel();
            }

            @NotNull
            @Override
            public String getRegion() {
                // The region name is read with no null check, so a region type must be configured
                // before this is called.
                return AccountSdk.getInstance().getConfig().getRegionType().getName();
            }

            @NotNull
            @Override
            public Looper getWorkerLooper() {
                MessageHandler handler = MessageHandler.getInstance();
                return handler.getLooper();
            }
        });
        // The callback is registered after init; each further init call registers it again.
        NativeSettings.INSTANCE.addCallback(statisticCallback);
    }

    public static String getHost(@SettingsType int type) {
        return resolveUrl(type, HOST_KEY);
    }

    public static String getCDN(@SettingsType int type) {
        return resolveUrl(type, CDN_KEY);
    }

    public static String resolveUrl(@SettingsType int type, String key) {
        // For an unknown type, service stays null and is still passed on to NativeSettings below.
        String service = null;
        switch (type) {
            case 2:
                service = "verify";
                break;
            case 1:
                service = "sms";
                break;
            case 3:
                service = "qa";
                break;
            default:
        }
        // A switch on a null String throws NullPointerException; any key other than the two
        // constants returns null. For example, resolveUrl(1, "url_cdn") returns getCDN("sms").
        switch (key) {
            case CDN_KEY:
                return NativeSettings.INSTANCE.getCDN(service);
            case HOST_KEY:
                return NativeSettings.INSTANCE.getHost(service);
            default:
        }
        return null;
    }

    /**
     * Has no members and is kept only in source, so on its own it enforces nothing on the int
     * values it marks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingsType {
    }

}
