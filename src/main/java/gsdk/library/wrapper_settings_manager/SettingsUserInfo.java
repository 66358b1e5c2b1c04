package gsdk.library.wrapper_settings_manager;

/**
 * The signed-in user as the settings fetch sees it: the unique id sent with the request, and
 * whether the user changed since the last fetch (so user-scoped settings are fetched again).
 */
public class SettingsUserInfo {
    private static volatile String uniqueId = "";
    private static volatile boolean userChanged;

    public static void updateUniqueId(String id) {
        uniqueId = id == null ? "" : id;
    }

    public static void setUserChanged(boolean changed) {
        userChanged = changed;
    }
}
