/*
 * Builds a full-screen prompt that cannot be cancelled and asks the user which side of a given age
 * they are on. The companion's create inflates the layout, puts the age into both button labels,
 * and wires each button to a listener that reports the choice through one shared callback as a
 * Boolean: true for the over-age button, false for the below-age one. Neither listener dismisses
 * the dialog, so closing it is left to that callback.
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

class AgeConfirmDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {
    companion object {
        /**
         * If inflation yields null, the dialog is still returned, but with no content, no
         * listeners and default cancel settings. A null callback leaves both buttons doing nothing
         * when tapped.
         */
        fun create(activity: Activity, age: Int, function: ((DialogInterface, Boolean) -> Unit)?): AgeConfirmDialog {
            val ageConfirmDialog = AgeConfirmDialog(activity, R.style.lifecycle_dialog)
            // Both labels get the age as a string format argument, so age 18 puts "18" into each
            // button's text.
            LayoutInflater.from(ageConfirmDialog.getContext())
                    .inflate(R.layout.dialog_age_gate_age_confirm, null)
                    ?.let { ageConfirmView ->
                        ageConfirmView.findViewById<Button>(R.id.btn_over_age)
                                ?.text = ageConfirmDialog.context.getString(R.string.gsdk_account_age_gate_age_confirm_dialog_btn_over_age, age.toString())
                        ageConfirmView.findViewById<Button>(R.id.btn_below_age)
                                ?.text = ageConfirmDialog.context.getString(R.string.gsdk_account_age_gate_age_confirm_dialog_btn_below_age, age.toString())
                        // Each button is looked up again by id, and the calls are null-checked, so
                        // a layout missing either id silently skips that label or listener.
                        ageConfirmView.findViewById<Button>(R.id.btn_over_age)
                                ?.setOnClickListener(AgeConfirmOverAgeListener(ageConfirmDialog, age, function))
                        ageConfirmView.findViewById<Button>(R.id.btn_below_age)
                                ?.setOnClickListener(AgeConfirmBelowAgeListener(ageConfirmDialog, age, function))
                        ageConfirmDialog.setContentView(ageConfirmView)
                        ageConfirmDialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        ageConfirmDialog.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        // Neither the back key nor touches outside the dialog close it, so the
                        // only way forward is a button press that reaches the callback.
                        ageConfirmDialog.setCancelable(false)
                        ageConfirmDialog.setCanceledOnTouchOutside(false)
                    }
            return ageConfirmDialog
        }

        private class AgeConfirmOverAgeListener(private val dialog: AgeConfirmDialog,
                                                private val age: Int,
                                                private val function: ((DialogInterface, Boolean) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The over-age choice passes this same dialog back with true, and nothing else
                // happens here.
                function?.invoke(dialog, true)
            }
        }

        private class AgeConfirmBelowAgeListener(private val dialog: AgeConfirmDialog,
                                                 private val age: Int,
                                                 private val function: ((DialogInterface, Boolean) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The below-age choice reports false through the same callback as the over-age
                // button.
                function?.invoke(dialog, false)
            }

        }
    }
}
