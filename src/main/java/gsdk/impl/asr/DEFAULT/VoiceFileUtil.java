/*
 * Static path and file helpers for the voice cache. Paths are built by plain string concatenation
 * under store/audio/record/ and store/audio/download/ with a .wav suffix. Moves are done as a copy
 * followed by a delete, through copyStreamToFile, which closes both streams itself.
 */
package gsdk.impl.asr.DEFAULT;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import timber.log.Timber;

public class VoiceFileUtil {
    public static final String TAG = "ac";

    public VoiceFileUtil() {
        // Throwing here keeps this holder of static methods from being instantiated.
        throw new IllegalArgumentException("you can't instantiate me");
    }

    /**
     * No separator handling is done. A store path of /data/v gives /data/v/audio/record/, and a
     * path ending in a slash gives a double slash.
     */
    public static String getRecordDirPath(String voiceStorePath) {
        StringBuilder dirPath = new StringBuilder();
        dirPath.append(voiceStorePath);
        dirPath.append("/audio/record/");
        return dirPath.toString();
    }

    /**
     * 确保存在 record 语音文件夹
     */
    public static String ensureRecordDir(String voiceStorePath) {
        // The absolute path is returned whether or not mkdirs created the directory.
        File dir = new File(getRecordDirPath(voiceStorePath));
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                Timber.tag(TAG).e(e.toString());
            }
        }
        return dir.getAbsolutePath();
    }

    public static String getDownloadDirPath(String voiceStorePath) {
        StringBuilder dirPath = new StringBuilder();
        dirPath.append(voiceStorePath);
        dirPath.append("/audio/download/");
        return dirPath.toString();
    }

    /**
     * Example: store /data/v and id abc give /data/v/audio/download/abc.wav.
     */
    public static File getDownloadFile(String voiceStorePath, String voiceId) {
        StringBuilder path = new StringBuilder();
        path.append(getDownloadDirPath(voiceStorePath));
        path.append(voiceId);
        path.append(".wav");
        return new File(path.toString());
    }

    public static String newVoiceId() {
        StringBuilder builder = new StringBuilder();
        builder.append("voice");
        builder.append("_");
        builder.append(UUID.randomUUID().toString());
        return builder.toString();
    }

    public static String toWavName(String name) {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append(".wav");
        return builder.toString();
    }

    public static File getRecordFile(String voiceStorePath, String voiceId) {
        StringBuilder path = new StringBuilder();
        path.append(getRecordDirPath(voiceStorePath));
        path.append(voiceId);
        path.append(".wav");
        return new File(path.toString());
    }

    /**
     * Null gives false and an existing non-directory gives false. A missing path is created
     * together with its parents, and the result of mkdirs is returned.
     */
    public static boolean ensureDirectory(File directory) {
        if (directory != null) {
            if (directory.exists()) {
                return directory.isDirectory();
            } else {
                return directory.mkdirs();
            }
        } else {
            return false;
        }
    }

    /**
     * Moves with overriding set to true, so the source is deleted after a successful copy.
     */
    public static boolean moveFile(File src, File dst) {
        return moveFile(src, dst, true);
    }

    public static boolean writeStreamToFile(InputStream is, File targetFile) {
        // An existing target is deleted first. If that delete fails, or the parent directory
        // cannot be made, false is returned without reading the stream.
        if (targetFile.exists())
            if (!targetFile.delete())
                return false;

        File parent = targetFile.getParentFile();
        boolean validParent = ensureDirectory(parent);
        if (!validParent)
            return false;

        return copyStreamToFile(targetFile, is);
    }

    /**
     * Rejects null, identical or non-file sources, clears dst and ensures its parent, then copies.
     * The source is deleted only when overriding is true.
     */
    public static boolean moveFile(File src, File dst, boolean overriding) {
        if (src == null || dst == null)
            return false;

        if (src.equals(dst))
            return false;

        if (!src.exists() || !src.isFile())
            return false;

        // The destination is removed before copying, so a copy that fails afterwards leaves
        // neither the old destination nor a new one.
        if (dst.exists() && !dst.delete())
            return false;

        File parent = dst.getParentFile();
        boolean validParent = ensureDirectory(parent);
        if (!validParent)
            return false;

        try {
            // copyStreamToFile closes this FileInputStream in every outcome.
            boolean copied = copyStreamToFile(dst, new FileInputStream(src));
            if (copied) {
                if (overriding) {
                    // The move reports the result of the delete, so a good copy with a source that
                    // cannot be deleted returns false while both files exist.
                    return deleteFile(src);
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Delete dir and all its children.
     *
     * @param dir top dir
     * @return is delete successful
     */
    public static boolean deleteRecursively(File dir) {
        // Null gives false, a missing path gives true because nothing is left to delete, and a
        // plain file gives false.
        if (dir == null)
            return false;

        if (!dir.exists())
            return true;

        if (!dir.isDirectory())
            return false;

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return dir.delete();
        }

        // Stops at the first child that cannot be deleted, and children already removed stay
        // removed.
        for (File file : files) {
            if (file.isFile()) {
                if (!file.delete())
                    return false;
            } else if (file.isDirectory()) {
                if (!deleteRecursively(file))
                    return false;
            }
        }

        return dir.delete();
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted, while a directory is never deleted here and yields
        // false.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));

    }

    public static boolean copyStreamToFile(File target, InputStream sourceInputStream) {
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            // Copies in 8 KB chunks until read returns -1.
            byte[] b = new byte[8192];
            int len;
            while ((len = sourceInputStream.read(b, 0, b.length)) != -1) {
                outputStream.write(b, 0, len);
            }
            // Closing inside the try flushes the buffer, so a flush failure counts as a failed
            // copy. The second close in finally is then harmless.
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(sourceInputStream);
            closeQuietly(outputStream);
        }
        return false;
    }

    /**
     * Close errors are printed and swallowed, so this cleanup never throws.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
