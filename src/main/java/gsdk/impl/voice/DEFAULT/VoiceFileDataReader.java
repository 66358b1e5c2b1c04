package gsdk.impl.voice.DEFAULT;

import com.ss.ttuploader.TTMediaDataReader;

import java.io.File;
import java.io.RandomAccessFile;

import timber.log.Timber;

/**
 * Supplies a voice file's bytes to the uploader through the TTMediaDataReader callbacks. open
 * lazily opens the file at path and caches its length, read serves bytes at any offset, getValue
 * reports the size, and close releases the handle and resets the state. A positive fileSize marks
 * the reader as open.
 */
public class VoiceFileDataReader implements TTMediaDataReader {
    public RandomAccessFile file;
    public long fileSize;
    public String path;

    public VoiceFileDataReader(String path) {
        this.path = path;
    }

    /**
     * Returns 1 right away once a length is cached. A missing path, a directory or an open failure
     * returns -1. A zero-length file leaves fileSize at 0, so later calls open it again.
     */
    @Override
    public int open(int i) {
        if (this.fileSize > 0) {
            return 1;
        }
        File f = new File(this.path);
        if (!f.exists() || !f.isFile()) {
            return -1;
        }
        try {
            this.file = new RandomAccessFile(f, "rw");
        } catch (Throwable e) {
            this.file = null;
            return -1;
        }
        this.fileSize = f.length();
        return 1;
    }

    @Override
    public int read(int i, long offset, byte[] buffer, int size) {
        RandomAccessFile reader = this.file;
        if (reader == null) {
            return -1;
        }
        // Offsets at or past the cached length return 0 without seeking. Inside the file,
        // RandomAccessFile.read may return fewer than size bytes.
        if (offset >= this.fileSize) {
            return 0;
        }
        try {
            reader.seek(offset);
            return reader.read(buffer, 0, size);
        } catch (Throwable e) {
            Timber.tag("MediaUpload").e(e.getLocalizedMessage());
            return -1;
        }
    }

    /**
     * Opens on demand so the size is known before it is reported. Keys other than 0 return 0.
     */
    @Override
    public long getValue(int i, int key) {
        if (this.fileSize <= 0) {
            open(i);
        }
        // key 0 requests the file size
        if (key == 0) {
            return this.fileSize;
        }
        return 0L;
    }

    /**
     * Clears the handle and size before closing, so a later open starts fresh even if close
     * throws.
     */
    @Override
    public int close(int i) {
        RandomAccessFile reader = this.file;
        this.file = null;
        this.fileSize = 0;
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable e) {
                Timber.tag("MediaUpload").e(e.getLocalizedMessage());
            }
        }
        return 0;
    }
}
