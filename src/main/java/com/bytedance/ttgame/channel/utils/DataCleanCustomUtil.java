/*
 * Deletes a list of directories by path, passing each path as a File to FileUtil.deleteDirectory.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除内部数据文件夹 工具
 */
public class DataCleanCustomUtil {

    public static void cleanApplicationData(Context context, String... filepaths) {
        // A null array is ignored; otherwise the paths are handled in order.
        if (filepaths == null) {
            return;
        }
        for (String filePath : filepaths) {
            cleanCustomCache(filePath);
        }
    }


    public static void cleanCustomCache(String filePath) {
        File file = new File(filePath);
        FileUtil.deleteDirectory(file);
    }

}
