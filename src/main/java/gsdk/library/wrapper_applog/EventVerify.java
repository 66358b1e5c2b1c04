package gsdk.library.wrapper_applog;

import android.text.TextUtils;

/**
 * Event checking: when the config allows it, checking is on and a host is set (the debug
 * preference event_send_host), every event batch is also sent to that host's app log path.
 */
public class EventVerify {

    private static final EventVerify INSTANCE = new EventVerify();

    private volatile String host = "";
    private volatile boolean checkApplog;

    public static EventVerify inst() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host;
    }

    public void setCheckApplog(boolean checkApplog) {
        this.checkApplog = checkApplog;
    }

    /** The url the copy goes to, or null when checking is off. */
    String verifyUrl(AppLogConfig config) {
        if (config == null || !config.eventVerify || !checkApplog || TextUtils.isEmpty(host)) {
            return null;
        }
        String base = host.contains("://") ? host : "https://" + host;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + UrlConfig.APP_LOG_PATH;
    }
}
