/*
 * Works like the date screen but for a single year. Tapping the year text opens a
 * YearConfirmDialog seeded with the current selection. The year it reports is shown, stored in
 * selectedYear, and unlocks the continue button. setContentView captures the views and applies the
 * unselected styling, and create attaches the continue listener, which hands the dialog to the
 * caller's callback.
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

class YearSelectDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    private var yearView: TextView? = null
    private var continueButton: Button? = null
    /**
     * A value of 0 means no year has been chosen, and only showSelectedYear changes it.
     */
    var selectedYear: Int = 0
        private set

    /**
     * The year view is captured before the button because setContinueButton triggers
     * resetYearSelection, which also sets the year view's hint. The year text is looked up under
     * the same id the date screen uses.
     */
    override fun setContentView(view: View) {
        setYearView(view.findViewById(R.id.tv_date_selector))
        setContinueButton(view.findViewById(R.id.btn_continue))
        super.setContentView(view)
    }

    private fun setContinueButton(continueButton: Button?) {
        this.continueButton = continueButton
        resetYearSelection()
    }

    private fun setYearView(yearView: TextView?) {
        yearView?.let { yearTextView ->
            this.yearView = yearTextView
            // Only a non-null year view gets this handler, so a layout without that id offers no
            // way to choose a year.
            this.yearView?.setOnClickListener {
                showYearPicker()
            }
        }
    }

    private fun showYearPicker() {
        // The current selectedYear is passed in, which is 0 before any choice. In the callback,
        // the second argument is the year to apply and the first is ignored.
        YearConfirmDialog.create(
            context,
            selectedYear
        ) { _, year -> showSelectedYear(year) }.show()
    }

    private fun showSelectedYear(year: Int) {
        // The year is shown as plain digits, so 1995 displays "1995".
        yearView?.text = year.toString()
        yearView?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_222222))
        // This is the only place the continue button is enabled, so the continue callback cannot
        // fire before a year has been chosen.
        continueButton?.isEnabled = true
        continueButton?.background = context.resources.getDrawable(R.drawable.select_button_click)
        continueButton?.setTextColor(context.resources.getColor(android.R.color.white))
        selectedYear = year
    }

    private fun resetYearSelection() {
        yearView?.text = context.getString(R.string.gsdk_account_age_gate_year_select_dialog_date_hint)
        yearView?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
        continueButton?.isEnabled = false
        continueButton?.background = context.resources.getDrawable(R.drawable.shape_enter_game_gray)
        continueButton?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
    }

    companion object {
        /**
         * A null inflation returns a bare dialog. The callback receives this dialog, so it can
         * read selectedYear from it.
         */
        fun create(activity: Activity, function: ((DialogInterface) -> Unit)?): YearSelectDialog {
            val yearSelectDialog = YearSelectDialog(activity, R.style.lifecycle_dialog)
            LayoutInflater.from(yearSelectDialog.getContext())
                    .inflate(R.layout.dialog_age_gate_year_select, null)
                    ?.let { yearSelectView ->
                        yearSelectView.findViewById<Button>(R.id.btn_continue)
                                ?.setOnClickListener(YearSelectClickListener(yearSelectDialog, function))
                        yearSelectDialog.setContentView(yearSelectView)
                        yearSelectDialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        yearSelectDialog.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        yearSelectDialog.setCancelable(false)
                        yearSelectDialog.setCanceledOnTouchOutside(false)
                    }
            return yearSelectDialog
        }

        private class YearSelectClickListener(private val dialog: YearSelectDialog,
                                              private val function: ((DialogInterface) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener only forwards the dialog; dismissing it and acting on the year are
                // left to the callback.
                function?.invoke(dialog)
            }
        }
    }
}
