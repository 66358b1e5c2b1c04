/*
 * Builds a dialog with a scroll picker of years, from YEARS before the current year up to it, and
 * a confirm button. create inflates the layout, fills the picker and preselects the given year, or
 * the current year for 0 or below. It then wires confirm to pass the picked year to the callback
 * before dismissing.
 */
package gsdk.library.tt_sdk_account_impl

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.Button
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.sdk.module.account.agegate.ui.widget.StringScrollPicker
import java.util.Calendar

/**
 * The year picker of the year select dialog: the years of the last hundred up to this one, the
 * given year (this year for 0) selected. Confirm hands the picked year on and closes it.
 */
class YearConfirmDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {
    companion object {
        private const val YEARS = 100

        fun create(context: Context, year: Int, function: (DialogInterface, Int) -> Unit): YearConfirmDialog {
            val yearConfirmDialog = YearConfirmDialog(context, R.style.lifecycle_dialog)
            LayoutInflater.from(yearConfirmDialog.context)
                    .inflate(R.layout.dialog_age_gate_year_confirm, null)
                    ?.let { yearConfirmView ->
                        val picker = yearConfirmView.findViewById<StringScrollPicker>(R.id.picker_year)
                        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                        // The range includes both ends, so the picker lists YEARS + 1 entries,
                        // oldest first.
                        picker?.data = (currentYear - YEARS..currentYear).map { it.toString() }
                        picker?.setCurrentSelectedItem((if (year > 0) year else currentYear).toString())
                        yearConfirmView.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
                            // When no item is selected, the callback is skipped but the dialog
                            // still closes.
                            picker?.selectedItem?.let { function(yearConfirmDialog, it.toInt()) }
                            yearConfirmDialog.dismiss()
                        }
                        yearConfirmDialog.setContentView(yearConfirmView)
                    }
            return yearConfirmDialog
        }
    }
}
