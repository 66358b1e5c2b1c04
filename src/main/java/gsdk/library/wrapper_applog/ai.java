package gsdk.library.wrapper_applog;

/**
 * Obfuscated name of AppLogParams; every member passes through to it.
 */
public class ai {
    public static void a(AppLogConfig config) {
        AppLogParams.init(config);
    }

    public static String d() {
        return AppLogParams.getServerDeviceId();
    }

    public static String f() {
        return AppLogParams.getInstallId();
    }
}
