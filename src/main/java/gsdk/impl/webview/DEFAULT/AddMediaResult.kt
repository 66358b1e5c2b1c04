/*
 * Bundles a content resolver, its content values and the inserted media Uri, which may be null.
 */
package gsdk.impl.webview.DEFAULT

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

data class AddMediaResult(
    val contentResolver: ContentResolver,
    val contentValues: ContentValues,
    val uri: Uri?
)
