package com.bytedance.ttgame.channel.utils;

import java.io.File;

/** File helpers of the channel layer. */
public class FileUtil {

    /** Deletes the file, or the directory with all it holds; a missing one is left as it is. */
    public static void deleteDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }
}
