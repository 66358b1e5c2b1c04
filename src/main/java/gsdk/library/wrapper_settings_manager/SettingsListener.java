package gsdk.library.wrapper_settings_manager;

/**
 * Told each time a settings manager has new settings.
 */
public interface SettingsListener {
    void onSettingsUpdate(AppLog settings);
}
