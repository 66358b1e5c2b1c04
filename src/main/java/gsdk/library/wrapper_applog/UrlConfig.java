package gsdk.library.wrapper_applog;

/**
 * Where the app log library sends: the device registration url and the event urls, tried in order
 * until one answers.
 */
public class UrlConfig {
    public static final String REGISTER_PATH = "/service/2/device_register/";
    public static final String APP_LOG_PATH = "/service/2/app_log/";

    public final String registerUrl;
    public final String[] logUrls;

    public UrlConfig(String registerUrl, String[] logUrls) {
        this.registerUrl = registerUrl;
        this.logUrls = logUrls;
    }
}
