package gsdk.library.wrapper_applog;

/**
 * Obfuscated name of EventVerify; every member passes through to EventVerify.inst().
 */
public class r {
    private static final r INSTANCE = new r();

    public static r a() {
        return INSTANCE;
    }

    public void a(String host) {
        EventVerify.inst().setHost(host);
    }

    public void a(boolean checkApplog) {
        EventVerify.inst().setCheckApplog(checkApplog);
    }
}
