package gsdk.impl.mediaupload.DEFAULT

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import timber.log.Timber
import java.io.File

/**
 * Turns a picked or shot image's Uri into a file the uploader can read: a file Uri gives its
 * path; a content Uri (picker, FileProvider) is copied into the app's cache
 * (gsdk_mediaupload/) under its display name. null when the Uri cannot be read.
 */
internal object FilePathResolver {
    private const val CACHE_DIR = "gsdk_mediaupload"

    fun resolve(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            null, ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> copyToCache(context, uri)
            else -> null
        }
    }

    fun resolvePath(context: Context, uri: Uri): String? = resolve(context, uri)

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            val dir = File(context.cacheDir, CACHE_DIR).apply { mkdirs() }
            val target = File(dir, displayName(context, uri) ?: "image_${System.currentTimeMillis()}")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            Timber.tag("{gsdk_mediaupload}").w("resolve $uri failed: $e")
            null
        }
    }

    private fun displayName(context: Context, uri: Uri): String? {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) {
                val name = it.getString(0)
                // Keeps only the last path segment, so a crafted name cannot leave the cache dir.
                if (!name.isNullOrEmpty()) return File(name).name
            }
        }
        return uri.lastPathSegment?.let { File(it).name }
    }
}
