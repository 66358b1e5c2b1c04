/*
 * Builds and shows the dialog stored under one key, wiring the confirm and cancel buttons to
 * onClick with the pressed button and the dialog.
 */
package gsdk.impl.upgrade.DEFAULT

import android.app.Activity
import android.view.View
import com.bytedance.ttgame.module.upgrade.UpgradeDialog
import com.bytedance.ttgame.module.upgrade.impl.R
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse

/**
 * The default upgrade dialog: the server's text with "Update" and, for an optional update,
 * "Later". A forced update cannot be dismissed.
 */
object UpgradeDialogLauncher {
    private const val DIALOG_KEY = "gsdk_upgrade"

    fun show(activity: Activity, data: UpgradeCheckResponse.Data, onClick: (DialogClickType, UpgradeDialog) -> Unit) {
        val forced = data.forceUpdate == 1
        val dialog = UpgradeDialog.getOrCreate(activity, DIALOG_KEY)
            .inflateLayout(R.layout.gsdk_upgrade_dialog)
            .setText(R.id.gsdk_upgrade_content, data.text ?: "")
            .setOnClick<View>(R.id.gsdk_upgrade_confirm) { _, d ->
                if (!forced) d.dismiss()
                // On a forced update, confirm leaves the dialog open, so onClick gets a dialog
                // that is still showing.
                onClick(DialogClickType.CONFIRM, d)
            }
            .setOnClick<View>(R.id.gsdk_upgrade_cancel) { _, d ->
                d.dismiss()
                onClick(DialogClickType.CANCEL, d)
            }
            .setCancelable2(false)
        // forced is true only when forceUpdate is exactly 1; any other value shows the cancel
        // button.
        dialog.findViewById<View>(R.id.gsdk_upgrade_cancel)?.visibility = if (forced) View.GONE else View.VISIBLE
        dialog.show()
    }
}
