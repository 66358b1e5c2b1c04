/*
 * Fills a caller's map with the shared request parameters in one pass. App fields come from the
 * config that AppLogParams holds, device fields from android.os.Build and the default locale, then
 * the server-side ids, and the request time for API calls. Keys already in the map are
 * overwritten.
 */
package gsdk.library.wrapper_applog;

import android.os.Build;

import java.util.Locale;
import java.util.Map;

/**
 * The common request parameters: app, device and the server-side ids once known. isApi adds the
 * request time (_rticket) that API requests carry. App parameters are left out before
 * AppLogParams.init.
 */
public class AppLogParamsHelper {

    public static void fill(Map<String, String> params, boolean isApi) {
        // A null map is ignored rather than failing, so callers need no check of their own.
        if (params == null) {
            return;
        }
        AppLogConfig config = AppLogParams.sConfig;
        if (config != null) {
            ApplogInfo info = config.info;
            // String.valueOf turns a null name or channel into the text "null" instead of
            // throwing, so each app key is present once a config exists.
            params.put("aid", String.valueOf(info.getAppId()));
            params.put("app_name", String.valueOf(info.getAppName()));
            params.put("version_code", String.valueOf(info.getVersionCode()));
            params.put("version_name", String.valueOf(info.getVersionName()));
            params.put("update_version_code", String.valueOf(info.getUpdateVersionCode()));
            params.put("channel", String.valueOf(info.getChannel()));
        }
        params.put("device_platform", "android");
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        params.put("device_type", String.valueOf(Build.MODEL));
        params.put("device_brand", String.valueOf(Build.BRAND));
        params.put("language", Locale.getDefault().getLanguage());
        String did = AppLogParams.getServerDeviceId();
        // An empty id means none is known yet, so the key is left out rather than sent blank.
        // isEmpty is called directly, so both getters are relied on to return a non-null string.
        if (!did.isEmpty()) {
            params.put("device_id", did);
        }
        String iid = AppLogParams.getInstallId();
        if (!iid.isEmpty()) {
            params.put("iid", iid);
        }
        if (isApi) {
            // Taken when fill runs, so it marks when the parameters were built.
            params.put("_rticket", String.valueOf(System.currentTimeMillis()));
        }
    }
}
