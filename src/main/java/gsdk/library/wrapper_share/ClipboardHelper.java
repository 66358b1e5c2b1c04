/*
 * Wraps the system clipboard: copyText stores a plain-text clip and getPrimaryText reads the first
 * clip item back as a String. Both get the ClipboardManager through getClipboardManager, which
 * returns null for a null context so that callers can return quietly.
 */
package gsdk.library.wrapper_share;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

public class ClipboardHelper {

    public final static String TAG = "ClipboardHelper";

    /**
     * Does nothing when no clipboard manager can be obtained; otherwise label and text form one
     * plain-text item that replaces the current primary clip.
     */
    public static void copyText(Context context,CharSequence label,CharSequence text){
        ClipboardManager clipboard=getClipboardManager(context);
        if (clipboard == null){
            return;
        }
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns "" rather than null in every non-text case: no manager, no primary clip, a clip
     * whose description has neither the plain-text nor the HTML MIME type, a null item text, or
     * any Throwable thrown while reading, which is logged.
     */
    public String getPrimaryText(Context context) {
        ClipboardManager clipboard=getClipboardManager(context);
        if (clipboard == null){
            return "";
        }
        try{
            if (clipboard.hasPrimaryClip() && (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                // Only the first item is read; any further items in a multi-item clip are ignored.
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item.getText() == null){
                    return "";
                }
                CharSequence pasteData = item.getText();
                if (pasteData == null){
                    return "";
                }
                return pasteData.toString();
            }
        }catch (Throwable t){
            ShareLogger.e(t.toString());
        }
        return "";
    }

    private static ClipboardManager getClipboardManager(Context context){
        if(context == null){
            return null;
        }
        ClipboardManager clipboard=null;
        try {
            clipboard=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Throwable e) {
            ShareLogger.log(TAG, "Can't create handler inside thread that has not called Looper.prepare() ");
            //开子线程，没有looper，粗暴解决
            if (Looper.myLooper() == null) {
                // When the lookup throws and this thread has no Looper yet, one is prepared for
                // the thread and the lookup is retried; on a thread that already has a Looper the
                // manager stays null.
                Looper.prepare();
                clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
        }
        return clipboard;
    }
}
