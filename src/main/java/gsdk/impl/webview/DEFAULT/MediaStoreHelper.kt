package gsdk.impl.webview.DEFAULT

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.webview.WebViewService
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

/*
 * Helper functions to save files in MediaStore and to read back their file paths.
 */

/**
 * Save a file in the media specific public folder of the OS.
 *
 * @param srcFile source file on the device
 * @param mimeType type of media corresponds to [MediaStore.MediaColumns.MIME_TYPE]
 * @param displayName name for the file.
 * @param pending true if someone else is doing something with this file,
 *        and we don't want it to be visible
 *
 * @return the file path of the newly added entry
 */
@RequiresApi(Build.VERSION_CODES.Q)
@Throws(IOException::class)
fun saveMediaFileToPublic(context: Context, srcFile: File, mimeType: MediaType2, displayName: String, pending: Boolean): String? {
    // The entry is inserted first to obtain a uri to write into; with pending set, it stays hidden
    // until markPublished.
    val addResult = insertMediaEntry(displayName, mimeType, pending, context)
    WebViewService.logUtil?.d("saveMediaFileToPublic", "url:${addResult.uri}")
    // A null uri means the insert failed; nothing is copied and null is returned.
    addResult.uri?.let { uri ->
        addResult.contentResolver.openFileDescriptor(uri, "w", null).use { pfd ->
            var input: FileInputStream? = null
            var output: FileOutputStream? = null
            try {
                input = FileInputStream(srcFile)
                // Copies in 2048-byte chunks until read returns -1; an empty source leaves an
                // empty entry.
                val buff = ByteArray(2048)
                output = FileOutputStream(pfd!!.fileDescriptor)
                var ret = 0
                do {
                    ret = input.read(buff)
                    if (ret != -1) {
                        output.write(buff, 0, ret)
                    }
                } while (ret != -1)
                output.flush()
                output.close()
                input.close()
            } catch (e: Exception) {
                Timber.e("save file failed: $e")
                addResult.contentResolver.delete(uri, null, null)
                return null
            } finally {
                // The streams may already be closed by the try block, so these second closes
                // swallow their own exceptions.
                try {
                    output?.close()
                } catch (e: Exception) {
                }
                try {
                    input?.close()
                } catch (e: Exception) {
                }
            }
        }
        // Runs after use has closed the file descriptor, so the entry becomes visible only once
        // writing has ended.
        markPublished(addResult.contentValues, addResult.contentResolver, uri)

        val filePath = getFilePathFromUri(uri, addResult.contentResolver)
        WebViewService.logUtil?.i("saveMediaFileToPublic", "file:$filePath")
        return filePath
    }
    return null
}

/**
 * Marking a media file as 'Not Pending' so that it is visible to other system services.
 *
 * @param contentResolver an instance of [ContentResolver]
 * @param insertResultUri result of [ContentResolver.insert]
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun markPublished(contentValues: ContentValues, contentResolver: ContentResolver, insertResultUri: Uri) {
    // From the spec, a zero value is 'false' here.
    contentValues.clear()
    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
    contentResolver.update(insertResultUri, contentValues, null, null)
}

/**
 * Add a media file entry to [MediaStore], marked as pending if requested. The caller must open
 * the file and write its contents.
 *
 * @param displayName user visible name for the file
 * @param mimeType type of media corresponds to [MediaStore.MediaColumns.MIME_TYPE]
 * @param pending is the requested file pending exclusive access by a caller.
 *
 * @return [AddMediaResult] including content values and content uri.
 */
@TargetApi(Build.VERSION_CODES.Q)
fun insertMediaEntry(displayName: String, mimeType: MediaType2, pending: Boolean, context: Context): AddMediaResult {
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType.mimeType)
    // 1 keeps the entry hidden from other apps until IS_PENDING is set back to 0.
    values.put(MediaStore.MediaColumns.IS_PENDING, if (pending) 1 else 0)
    val contentResolver = context.contentResolver

    // insert returns null on failure; callers must check AddMediaResult.uri.
    val uri = contentResolver.insert(
        when (mimeType) {
            MediaType2.MIME_TYPE_IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            MediaType2.MIME_TYPE_VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }, values
    )

    // The same ContentValues is returned so markPublished can reuse it.
    return AddMediaResult(contentResolver, values, uri)
}

fun getFilePathFromUri(
    selectedVideoUri: Uri,
    contentResolver: ContentResolver
): String? {
    // Reads the DATA column of the first row; returns null when the query yields no cursor.
    val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
    val cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null)
    var filePath: String? = null
    if (cursor != null) {
        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        filePath = cursor.getString(columnIndex)
        cursor.close()
    }
    return filePath
}
