/*
 * Holds ALog's buffer size, enabled switch and log folder, fixed when build() runs. The Builder
 * starts from a 64 KiB buffer with logging enabled. The constructor resolves the folder once, to
 * the absolute path of "alog" under the app's files dir.
 */
package gsdk.library.wrapper_alog;

import android.app.Application;

import java.io.File;

/**
 * Where ALog writes (a folder of the app's files dir) and how much it buffers before writing.
 */
public class ALogConfig {
    final int bufferSize;
    final boolean enabled;
    private final String logDirPath;

    private ALogConfig(Application app, int bufferSize, boolean enabled) {
        this.bufferSize = bufferSize;
        this.enabled = enabled;
        // Only the path is computed here; the folder itself is not created.
        this.logDirPath = new File(app.getFilesDir(), "alog").getAbsolutePath();
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    public static class Builder {
        private final Application app;
        /**
         * 64 * 1024 = 65536 bytes; setBufferSize stores any int unchecked.
         */
        private int bufferSize = 64 * 1024;
        private boolean enabled = true;

        public Builder(Application app) {
            this.app = app;
        }

        public Builder setBufferSize(int bytes) {
            this.bufferSize = bytes;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ALogConfig build() {
            return new ALogConfig(app, bufferSize, enabled);
        }
    }
}
