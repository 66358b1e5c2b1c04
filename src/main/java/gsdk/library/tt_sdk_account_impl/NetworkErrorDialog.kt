/*
 * Builds a full-screen error screen that cannot be cancelled and has a single try-again button. A
 * click on that button passes the dialog to the caller's callback. Unlike the other dialogs, it
 * inflates the layout from the activity rather than from the dialog's own context.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bytedance.ttgame.module.account.impl.R

class NetworkErrorDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {
    companion object {
        fun create(activity: Activity, function: ((DialogInterface) -> Unit)?): NetworkErrorDialog {
            val networkErrorDialog = NetworkErrorDialog(activity, R.style.lifecycle_dialog)
            LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_age_gate_network_error, null)
                    ?.let { jumpDialogView ->
                        jumpDialogView.findViewById<Button>(R.id.btn_try_again)
                                ?.setOnClickListener(NetworkErrorClickListener(networkErrorDialog, activity, function))
                        // This runs only when inflation yields a view; otherwise the dialog is
                        // returned empty, with default cancel settings.
                        networkErrorDialog.setContentView(jumpDialogView)
                        networkErrorDialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        networkErrorDialog.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        // The back key and outside taps are ignored, so the try-again button is
                        // the only way out.
                        networkErrorDialog.setCancelable(false)
                        networkErrorDialog.setCanceledOnTouchOutside(false)
                    }
            return networkErrorDialog
        }

        private class NetworkErrorClickListener(private val dialog: NetworkErrorDialog,
                                                private val activity: Activity,
                                                private val function: ((DialogInterface) -> Unit)?) : View.OnClickListener {
            /**
             * The listener neither dismisses the dialog nor retries anything itself. Whatever
             * happens next, including closing, is up to the callback, and a null callback leaves
             * the button inert.
             */
            override fun onClick(v: View?) {
                function?.invoke(dialog)
            }
        }
    }
}
