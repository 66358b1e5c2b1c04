/*
 * Supplies a local file's bytes to the upload library through TTMediaDataReader. open opens the
 * path read-only and records its length, read copies bytes from a given offset, close releases the
 * file, and getValue reports the size for key 0. The identifier argument is never used, so one
 * instance serves one file.
 */
package gsdk.impl.mediaupload.DEFAULT;

import com.ss.ttuploader.TTMediaDataReader;

import java.io.File;
import java.io.RandomAccessFile;

import timber.log.Timber;

public class FileMediaDataReader implements TTMediaDataReader {

    public RandomAccessFile file;
    public String path;

    public long fileSize;


    public FileMediaDataReader(String path) {
        this.path = path;
    }

    @Override
    public int open(int identifier) {
        // A positive fileSize means the file is already open, so a repeated open succeeds without
        // reopening.
        if (fileSize > 0) {
            return 1;
        }

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            try {
                // Opened read-only, so a readable file opens even without write access.
                this.file = new RandomAccessFile(file, "r");
            } catch (Throwable throwable) {
                this.file = null;
                return -1;
            }
            this.fileSize = file.length();
            return 1;
        }

        return -1;
    }

    @Override
    public int read(int identifier, long offset, byte[] buffer, int len) {
        if (file == null) return -1;

        // Reading at or past the end returns 0 rather than -1, e.g. offset 100 of a 100-byte file.
        if (offset >= fileSize) {
            return 0;
        }

        // Stays -1 if seek or read throws.
        int readLen = -1;
        try {
            file.seek(offset);
            readLen = this.file.read(buffer, 0, len);
        } catch (Throwable throwable) {
            Timber.tag("MediaUpload").e(throwable.getLocalizedMessage());
        }
        return readLen;
    }

    @Override
    public int close(int identifier) {
        if (file != null) {
            try {
                file.close();
            } catch (Throwable throwable) {
                Timber.tag("MediaUpload").e(throwable.getLocalizedMessage());
            }
            file = null;
            // Resetting fileSize lets a later open or getValue open the file again.
            fileSize = 0;
        }
        return 0;
    }

    @Override
    public long getValue(int identifier, int key) {
        // Opens lazily so the size can be asked for before open; if opening fails the size stays
        // 0.
        if (fileSize <= 0) {
            open(identifier);
        }

        // key 0 asks for the file size
        if (key == 0) {
            return fileSize;
        } else {
            return 0;
        }

    }
}
