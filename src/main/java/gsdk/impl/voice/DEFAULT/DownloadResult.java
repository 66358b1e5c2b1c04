/*
 * Holds the outcome of a voice fetch as a code, a message and a file. The two factories cover the
 * two cases: success uses code 0 with message "success", and failure keeps the given code and
 * message with no file.
 */
package gsdk.impl.voice.DEFAULT;

import java.io.File;

public class DownloadResult {

    public int mCode;
    public String mMessage;
    public File file;

    public DownloadResult(int code, String message, File file) {
        this.mCode = code;
        this.mMessage = message;
        this.file = file;
    }

    public static DownloadResult success(File file) {
        return new DownloadResult(0, "success", file);
    }

    public static DownloadResult failure(int code, String message) {
        return new DownloadResult(code, message, null);
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public File getFile() {
        return file;
    }

    /**
     * Only code 0 counts as success, and getFile() is null for results built by failure.
     */
    public boolean isSuccess() {
        return mCode == 0;
    }

    @Override
    public String toString() {
        return "DownloadResult{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
