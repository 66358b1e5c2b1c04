package gsdk.impl.voice.DEFAULT;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Static helpers for voice audio files. They build the record and download paths under a root
 * directory, create parent directories, and copy, move or delete files. Outcomes are reported as
 * booleans. Most I/O failures are caught and printed, and copies go through copyStreamToFile,
 * which closes the input stream it is given.
 */
public class VoiceFileUtils {
    public static final String TAG = "ac";

    /**
     * Blocks instantiation, since every member is static.
     */
    public VoiceFileUtils() {
        throw new IllegalArgumentException("you can't instantiate me");
    }

    /**
     * Appends a fixed suffix, so "/data/x" gives "/data/x/audio/record/". A root ending in '/'
     * gives a doubled slash.
     */
    public static String getRecordDir(String realPath) {
        return realPath + "/audio/record/";
    }

    public static String getDownloadDir(String realPath) {
        return realPath + "/audio/download/";
    }

    /**
     * For example, root "/r" and name "voice_a" give "/r/audio/download/voice_a.wav".
     */
    public static File getDownloadFile(String realPath, String name) {
        return new File(realPath + "/audio/download/" + name + ".wav");
    }

    public static String generateVoiceName() {
        return "voice_" + UUID.randomUUID().toString();
    }

    public static String toWavFileName(String fileName) {
        return fileName + ".wav";
    }

    public static File getRecordFile(String realPath, String name) {
        return new File(realPath + "/audio/record/" + name + ".wav");
    }

    /**
     * True for an existing directory or a successful mkdirs. False for null or for an existing
     * path that is not a directory.
     */
    public static boolean ensureDirectory(File directory) {
        return directory != null && (directory.exists() ? directory.isDirectory() : directory.mkdirs());
    }

    public static boolean moveFile(File source, File target) {
        return moveFile(source, target, true);
    }

    /**
     * Any old file is deleted before writing. A failed delete or parent creation returns false
     * without reading the stream.
     */
    public static boolean saveStream(InputStream inputStream, File file) {
        if (file.exists() && !file.delete()) {
            return false;
        }
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        return copyStreamToFile(file, inputStream);
    }

    /**
     * Copies and then deletes, instead of renaming. The checks run in order: null, same path,
     * source not a regular file, target cannot be removed, parent cannot be made. Each of these
     * returns false before any copy.
     */
    public static boolean moveFile(File source, File target, boolean isSourceNeedToDeleted) {
        boolean retb = false;
        if (source == null || target == null) {
            return false;
        }
        if (source.equals(target)) {
            return false;
        }
        if (!source.exists() || !source.isFile()) {
            return false;
        }
        if (target.exists() && !target.delete()) {
            return false;
        }
        if (!ensureDirectory(target.getParentFile())) {
            return false;
        }
        try {
            // If the copy succeeds but the source delete fails, the result is false even though
            // the target has been written.
            if (copyStreamToFile(target, new FileInputStream(source)) && (!isSourceNeedToDeleted || deleteFileIfExists(source))) {
                retb = true;
            }
            return retb;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true for a path that does not exist and false for a plain file. It stops at the
     * first child that cannot be deleted, which can leave the tree partly removed.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                if (f.isFile()) {
                    if (!f.delete()) {
                        return false;
                    }
                } else if (f.isDirectory() && !deleteRecursively(f)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * True when the file is already absent. A directory returns false.
     */
    public static boolean deleteFileIfExists(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * FileOutputStream truncates the target. The stream is copied in 8 KB chunks until read
     * returns -1. Both streams are closed on success and on IOException. Any other throwable is
     * rethrown after closing them.
     */
    public static boolean copyStreamToFile(File target, InputStream inputStream) {
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[8192];
            while (true) {
                int count = inputStream.read(buffer, 0, buffer.length);
                if (count == -1) {
                    closeQuietly(inputStream);
                    outputStream.close();
                    return true;
                }
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            return false;
        } catch (Throwable t) {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            throw t;
        }
    }

    /**
     * Null is ignored, and a failure to close is printed, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
