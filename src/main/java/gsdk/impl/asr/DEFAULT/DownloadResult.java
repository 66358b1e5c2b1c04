/*
 * Outcome of one voice download: success means code 0, the message "success" and the saved file. A
 * failure carries the given code and message with a null file, and toString prints only the code
 * and message.
 */
package gsdk.impl.asr.DEFAULT;

import java.io.File;

public class DownloadResult {

    @Override
    public String toString() {
        return "DownloadResult{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                '}';
    }

    public int code;
    public String message;
    public File file;

    public DownloadResult(int code, String message, File file) {
        this.code = code;
        this.message = message;
        this.file = file;
    }

    public static DownloadResult success(File file) {

        return new DownloadResult(0,"success",file);
    }
    public static DownloadResult failure(int errorCode,String msg) {

        return new DownloadResult(errorCode,msg,null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public File getFile() {
        return file;
    }

    /**
     * Only the code is checked, so a failure built with code 0 would also count as a success.
     */
    public boolean isSuccess(){
        return code == 0;
    }
}
