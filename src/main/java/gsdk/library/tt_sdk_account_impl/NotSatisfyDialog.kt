/*
 * Builds a full-screen notice that cannot be cancelled, whose text includes the given age and
 * which has one button. The showEnterAgain flag decides the button's label when the dialog is
 * built. The same flag is passed back unchanged as the callback's Boolean, so the caller can tell
 * the exit case from the enter-again case without inspecting the view.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bytedance.ttgame.module.account.impl.R

class NotSatisfyDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {
    companion object {
        fun create(activity: Activity, age: Int, showEnterAgain: Boolean, function: ((DialogInterface, Boolean) -> Unit)?): NotSatisfyDialog {
            val notSatisfyDialog = NotSatisfyDialog(activity, R.style.lifecycle_dialog)
            // The age is formatted into the content text as a string, so age 13 puts "13" into it.
            LayoutInflater.from(notSatisfyDialog.getContext())
                    .inflate(R.layout.dialog_age_gate_age_not_satisfy, null)
                    ?.let { notSatisfyView ->
                        notSatisfyView.findViewById<TextView>(R.id.tv_content)
                                ?.text = notSatisfyDialog.context.getString(R.string.gsdk_account_age_gate_age_not_satisfy_content, age.toString())
                        // When showEnterAgain is false, the button keeps the label from the
                        // layout; only the true case replaces it.
                        if (showEnterAgain) {
                            notSatisfyView.findViewById<Button>(R.id.btn_exit)
                                    ?.text = notSatisfyDialog.context.getString(R.string.gsdk_account_age_gate_age_not_satisfy_btn_content_enter_again)
                        }
                        notSatisfyView.findViewById<Button>(R.id.btn_exit)
                                ?.setOnClickListener(NotSatisfyClickListener(notSatisfyDialog, age, showEnterAgain, function))
                        notSatisfyDialog.setContentView(notSatisfyView)
                        notSatisfyDialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        notSatisfyDialog.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        // Cancelling by back key or outside touch is turned off, so the single
                        // button is the only way to continue.
                        notSatisfyDialog.setCancelable(false)
                        notSatisfyDialog.setCanceledOnTouchOutside(false)
                    }
            return notSatisfyDialog
        }

        private class NotSatisfyClickListener(private val dialog: NotSatisfyDialog,
                                              private val age: Int,
                                              private val showEnterAgain: Boolean,
                                              private val function: ((DialogInterface, Boolean) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag is fixed when the listener is created, so every click on this dialog
                // reports the same value. The dialog is not dismissed here; that is left to the
                // callback.
                function?.invoke(dialog, showEnterAgain)
            }
        }
    }
}
