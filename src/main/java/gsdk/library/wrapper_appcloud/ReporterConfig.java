/*
 * Plain mutable holder for a status reporter's identity, filled by a Builder. build() returns the
 * Builder's one instance, so later setter calls still change it, and unset fields stay null, false
 * or 0. The reporter made by ReporterFactory reads sdkName and sdkVersion.
 */
package gsdk.library.wrapper_appcloud;

import android.content.Context;

/** Who reports: the app, the SDK's name and version, debug and the report type. */
public class ReporterConfig {
    public Context context;
    public boolean debug;
    public String sdkName;
    public String sdkVersion;
    public int type;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ReporterConfig config = new ReporterConfig();

        public Builder context(Context context) {
            config.context = context;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder sdkName(String sdkName) {
            config.sdkName = sdkName;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public Builder type(int type) {
            config.type = type;
            return this;
        }

        /**
         * Hands back the same object every time, not a copy.
         */
        public ReporterConfig build() {
            return config;
        }
    }
}
