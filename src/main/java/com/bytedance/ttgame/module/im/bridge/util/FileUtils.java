package com.bytedance.ttgame.module.im.bridge.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths and names of the files a picker hands over as uris.
 */
public class FileUtils {

    /**
     * The file's path: a file uri's own, else the media store's; null when neither is known.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return context == null ? null : query(context, uri, MediaStore.MediaColumns.DATA);
    }

    /**
     * The file's name as its provider shows it, else the uri's last segment.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && context != null
                ? query(context, uri, OpenableColumns.DISPLAY_NAME) : null;
        return name != null ? name : uri.getLastPathSegment();
    }

    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    private static String query(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
