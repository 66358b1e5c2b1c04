/*
 * Reports the total capacity and free space of the device data directory as readable size strings,
 * and strips given query parameters from URL text. Both size methods read block figures from
 * StatFs on the same directory and pass the byte product to formatSize, which picks the unit.
 */
package gsdk.impl.webview.DEFAULT

import android.net.Uri
import android.os.Environment
import android.os.StatFs
import java.io.File
import java.util.Locale

class StorageUtils {
    companion object {
        /**
         * Gets the total capacity.
         */
        fun getTotalSize(): String? {
            val dataDir = Environment.getDataDirectory()
            val file = StatFs(dataDir.path)
            // Widening to Long before multiplying keeps large volumes from overflowing Int.
            val chuckSize = file.blockSize.toLong()
            val blockCount = file.blockCount.toLong()
            return formatSize(chuckSize * blockCount)
        }

        /**
         * Gets the free space.
         */
        fun getAvailableSize(): String? {
            val path: File = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            val availableBlocks = stat.availableBlocks.toLong()
            return formatSize(availableBlocks * blockSize)
        }

        /**
         * Internal byte conversion format processing method.
         */
        private fun formatSize(size: Long): String? {
            // Each step divides by 1024 and stops at the first unit below 1024, so 1536 bytes
            // gives 1.50KB; Locale.US keeps the decimal point a dot.
            if (size < 1024) {
                val result = size.toString() + "B"
                return result
            }
            var kbSize = size / 1024.0
            if (kbSize < 1024) {
                return String.format(Locale.US, "%.2fKB", kbSize)
            }
            var mbSize = kbSize / 1024.0
            if (mbSize < 1024) {
                return String.format(Locale.US, "%.2fMB", mbSize)
            }
            val gbSize = mbSize / 1024.0
            return String.format(Locale.US, "%.2fGB", gbSize)
        }

        fun removeQueryParams(uri: Uri, url: StringBuilder, queryKey: String): StringBuilder {
            val values = uri.getQueryParameters(queryKey)
            var url = url
            for (item in values) {
                // Matches only the exact text key=value followed by '&', so a pair without a
                // trailing '&' stays in the URL.
                val targetKey = queryKey + "=" + item + "&"
                var targetKeyIndex = url.indexOf(targetKey, 0)
                if (targetKeyIndex > 0) {
                    url = url.removeRange(targetKeyIndex, targetKeyIndex + targetKey.length) as StringBuilder
                }
            }
            return url
        }
    }
}
