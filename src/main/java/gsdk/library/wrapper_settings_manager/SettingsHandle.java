/*
 * Carries a settings id from the Builder into an Options object wrapped by a SettingsHandle;
 * build() copies the id when called, so later setSettingsId calls leave handles already built
 * unchanged.
 */
package gsdk.library.wrapper_settings_manager;

public class SettingsHandle {
    public Options options;

    private SettingsHandle(Options options) {
        this.options = options;
    }

    public String getSettingsId() {
        return options.settingsId;
    }

    public static class Builder {

        public String settingsId;

        public Builder setSettingsId(final String id) {
            settingsId = id;
            return this;
        }

        public SettingsHandle build() {
            Options options = new Options();

            options.settingsId = settingsId;

            return new SettingsHandle(options);
        }
    }

    public static class Options {
        public String settingsId;

        private Options() {}
    }
}
