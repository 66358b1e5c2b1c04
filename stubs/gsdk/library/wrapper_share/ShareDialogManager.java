// Stand-in for the UG share SDK's dialog manager (relocated into gsdk.library.wrapper_share): it
// knows the recognised-token dialog on screen and opens what a dialog leads to (a link, in the app
// that handles it).
package gsdk.library.wrapper_share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ug.sdk.share.api.ui.IRecognizeTokenDialog;

public final class ShareDialogManager {
    private static final ShareDialogManager INSTANCE = new ShareDialogManager();

    private IRecognizeTokenDialog showing;

    public static ShareDialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isDialogShowing(IRecognizeTokenDialog dialog) {
        return dialog != null && dialog == showing && dialog.isShowing();
    }

    public synchronized void onDialogShow(IRecognizeTokenDialog dialog, ShareDataModel model) {
        showing = dialog;
    }

    public synchronized void onDialogClick(IRecognizeTokenDialog dialog, BridgeRule clickType, ShareDataModel model) {
        ShareLogger.log("ShareDialog", "click " + clickType);
        onDialogDismiss(dialog, model);
    }

    public synchronized void onDialogDismiss(IRecognizeTokenDialog dialog, ShareDataModel model) {
        if (showing == dialog) {
            showing = null;
        }
    }

    public void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            ShareLogger.e("no app opens " + url + ": " + e);
        }
    }
}
