/*
 * Holds the latest settings JSON from the settings server. init posts a fetch to the provider's
 * worker looper. The fetch builds the URL from the config host and the provider's ids and runs it
 * on TTNetInit's client. It swaps in the settings only when the answer has a data object, then
 * tells each callback the HTTP code, message and elapsed milliseconds. Readers go through
 * getServiceSettings and its helpers.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.bytedance.ttnet.TTNetInit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The verification's settings per service (common, sms, verify, qa: url_host, url_cdn, ...), fetched
 * from the settings server on the worker thread; each fetch is reported to the callbacks.
 */
public class NativeSettings {
    public static final NativeSettings INSTANCE = new NativeSettings();
    public static final String SETTINGS_PATH = "/vc/setting";

    /**
     * volatile, so readers on other threads see the object a fetch swaps in. It starts empty, so
     * lookups before the first fetch find nothing.
     */
    private volatile JSONObject settings = new JSONObject();
    /**
     * Copy-on-write, so a callback added while a fetch is reporting doesn't disturb that loop.
     */
    private final List<Requests.ResponseCallback> callbacks = new CopyOnWriteArrayList<>();

    public void init(Context context, final ConfigProvider provider) {
        // Each init call posts one fetch; a callback added after that fetch has reported never
        // hears of it.
        new Handler(provider.getWorkerLooper()).post(() -> fetch(provider));
    }

    public void addCallback(Requests.ResponseCallback callback) {
        callbacks.add(callback);
    }

    private void fetch(ConfigProvider provider) {
        String url = Uri.parse("https://" + AppContext.getConfig().host() + SETTINGS_PATH).buildUpon()
                .appendQueryParameter("aid", provider.getAppId())
                .appendQueryParameter("did", provider.getDeviceId())
                .appendQueryParameter("iid", provider.getInstallId())
                .appendQueryParameter("lang", provider.getLang())
                .appendQueryParameter("region", provider.getRegion())
                .build().toString();
        long start = System.currentTimeMillis();
        // code stays 0 when the call throws before a response arrives, and message then holds the
        // exception's message.
        int code = 0;
        String message;
        try (Response response = TTNetInit.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            code = response.code();
            JSONObject json = new JSONObject(response.body().string());
            message = json.optString("message");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                settings = data;
            }
        } catch (Exception e) {
            message = String.valueOf(e.getMessage());
        }
        long interval = System.currentTimeMillis() - start;
        for (Requests.ResponseCallback callback : callbacks) {
            callback.onResponse(code, message, interval);
        }
    }

    /** The settings of service; empty when none came. */
    public JSONObject getServiceSettings(String service) {
        // A null service, or a key that is missing or not an object, gives a fresh empty object
        // rather than null.
        JSONObject found = service == null ? null : settings.optJSONObject(service);
        return found == null ? new JSONObject() : found;
    }

    public String getHost(String service) {
        return getServiceSettings(service).optString(SettingsFacade.HOST_KEY, null);
    }

    public String getCDN(String service) {
        return getServiceSettings(service).optString(SettingsFacade.CDN_KEY, null);
    }

    public boolean getUseNativeReport() {
        return settings.optBoolean("use_native_report");
    }
}
