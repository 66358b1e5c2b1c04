/*
 * Opens ImagePickerActivity to let the user choose images, turns the chosen URIs into file paths,
 * and passes those paths to a callback. start stores the context, count and callback in companion
 * fields, so it must run before getImageUri, which reads them. getImageUri resolves the paths on
 * the IO dispatcher and delivers them on the main thread, then clears the callback and context so
 * each start yields one result. Below Android Q a path is read straight from the URI; from Q on,
 * each image is copied into the cache directory.
 */
package com.bytedance.ttgame.module.im.bridge.picker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog
import com.bytedance.ttgame.module.im.bridge.util.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ImagePicker {
    companion object {

        private var ctx: Context? = null
        private var imageCallback: ImagePickerCallback? = null
        var imageCount: Int = 0

        fun start(context: Context, count: Int, callback: ImagePickerCallback) {
            this.ctx = context
            this.imageCount = count
            this.imageCallback = callback

            context.startActivity(Intent(context, ImagePickerActivity::class.java))
        }

        /**
         * State lives in companion fields, so a second start before results arrive replaces the
         * callback and context used here.
         */
        fun getImageUri(uris: List<Uri>) {
            GlobalScope.launch(Dispatchers.Main) {
                val images = withContext(Dispatchers.IO) {
                    val imagePaths = mutableListOf<String>()
                    uris.forEach { uri ->
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            SdkLog.d("ImagePicker", "getImageUri SDK_INT < 29")
                            val path = FileUtils.getFilePathByUri(ctx, uri)
                            imagePaths.add(path)
                        } else {
                            // copy the picked file into the app's cache dir and use that path
                            var outPath :String? = null
                            var input: FileInputStream? = null
                            var output: FileOutputStream? = null
                            var fd: ParcelFileDescriptor? = null
                            try {
                                val fileName: String = FileUtils.getFileName(ctx, uri)
                                SdkLog.d("ImagePicker", "getImageUri SDK_INT >= 29, $fileName")
                                val cacheDir = ctx?.cacheDir
                                // The index prefix keeps names distinct: if the first image
                                // "a.jpg" was saved, a second "a.jpg" becomes "1_a.jpg".
                                val outFile = File(cacheDir, "${imagePaths.size}_$fileName")
                                // Rejects names that resolve outside the cache dir, such as ones
                                // containing ".."; require throws IllegalArgumentException, which
                                // is caught below, so that image is skipped.
                                require(isInsideDir(cacheDir, outFile)) { "invalid file name: $fileName" }
                                fd = ctx?.contentResolver?.openFileDescriptor(uri, "r");
                                // A null descriptor leaves outPath null, so this URI is dropped
                                // without any error.
                                fd?.let {
                                    input = FileInputStream(it.fileDescriptor)
                                    output = FileOutputStream(outFile)
                                    FileUtils.copy(input, output)
                                    outPath = outFile.path
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                input?.close()
                                output?.close()
                                fd?.close()
                            }
                            // Failed copies add nothing, so the result list can be shorter than
                            // uris.
                            if (outPath != null) {
                                imagePaths.add(outPath!!)
                            }
                        }

                    }
                    return@withContext imagePaths
                }

                // Runs on the main thread; clearing the callback and ctx afterwards stops a
                // repeated call from delivering again.
                imageCallback?.onResult(images)
                imageCallback = null
                ctx = null
            }
        }

        private fun isInsideDir(dir: File?, file: File): Boolean {
            // With a null dir, File("") resolves to the process working directory, which then
            // serves as the base.
            val basePath = (dir ?: File("")).canonicalPath
            val filePath = file.canonicalPath
            // Appending the separator stops "/cache2/x" from matching base "/cache"; trimming
            // first avoids a doubled separator when the base already ends in one.
            return filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
        }

    }
}
