package gsdk.library.wrapper_settings_manager;

/**
 * Fetches settings from a server, on the caller's thread.
 */
public interface SettingsRequestService {
    SettingsResult fetchSettings2();
}
