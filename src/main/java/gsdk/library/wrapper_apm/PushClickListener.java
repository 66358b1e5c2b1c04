package gsdk.library.wrapper_apm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * File upload of the APM (log files for a time window). The prepare callback runs first, then the
 * files of the directory last modified inside [startSec, endSec] are gathered. This build has no
 * file server: the gathered files are written to the log and handed to the result listener.
 */
public class PushClickListener {

    public interface UploadResultListener {
        void onResult(boolean success, List<String> files);
    }

    public static void uploadFiles(String dirPath, long startSec, long endSec, String type,
                                   UploadPrepareCallback prepare, UploadResultListener listener) {
        if (prepare != null) {
            prepare.onPrepare();
        }
        List<String> files = new ArrayList<>();
        File[] all = dirPath == null ? null : new File(dirPath).listFiles();
        if (all != null) {
            for (File f : all) {
                long modifiedSec = f.lastModified() / 1000;
                if (f.isFile() && modifiedSec >= startSec && modifiedSec <= endSec) {
                    files.add(f.getAbsolutePath());
                }
            }
        }
        Timber.tag(ApmReporter.TAG).d("upload %s files: %s", type, files);
        if (listener != null) {
            listener.onResult(!files.isEmpty(), files);
        }
    }
}
