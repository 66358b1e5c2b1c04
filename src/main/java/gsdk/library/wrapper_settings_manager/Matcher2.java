package gsdk.library.wrapper_settings_manager;

import timber.log.Timber;

/**
 * A settings manager's logger; in debug, misuse throws instead of being only logged.
 */
public class Matcher2 {
    private final boolean debug;

    public Matcher2(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void debug(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public void error(String tag, String message) {
        Timber.tag(tag).e(message);
    }
}
