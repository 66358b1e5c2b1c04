/*
 * Shows a full-screen dialog that cannot be cancelled, where the user picks a calendar date.
 * Tapping the date text opens a platform DatePickerDialog. The chosen day is normalized to local
 * midnight, shown as MM-dd-yyyy and stored in selectedTimestamp, and it enables the continue
 * button. setContentView captures the views and puts them into the unselected state. create
 * installs the continue listener, which hands the dialog to the caller's callback.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.bytedance.ttgame.module.account.impl.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateSelectDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    private var dateView: TextView? = null
    private var continueButton: Button? = null
    /**
     * Holds the epoch milliseconds of the chosen day at local midnight. It starts at 0, which
     * means nothing has been chosen, and only showSelectedDate changes it.
     */
    var selectedTimestamp: Long = 0L
        private set

    /**
     * The date view must be captured before the continue button, because setContinueButton runs
     * resetDateSelection, which also writes the hint into the date view. If the two calls were
     * swapped, the hint and gray text would never reach the date view.
     */
    override fun setContentView(view: View) {
        setDateView(view.findViewById(R.id.tv_date_selector))
        setContinueButton(view.findViewById(R.id.btn_continue))
        super.setContentView(view)
    }

    private fun setContinueButton(continueButton: Button?) {
        this.continueButton = continueButton
        resetDateSelection()
    }

    private fun setDateView(dateView: TextView?) {
        dateView?.let { view ->
            this.dateView = view
            // Only a non-null date view gets this click handler, so a layout without that id gives
            // the user no way to pick a date.
            this.dateView?.setOnClickListener {
                showDatePicker()
            }
        }
    }

    private fun showDatePicker() {
        val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
        // Calendar months are zero-based, so choosing 5 March 2000 arrives as month 2. The time
        // fields and milliseconds are zeroed, so the stored timestamp is local midnight and the
        // label reads 03-05-2000.
        val datePickerListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth, 0, 0, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val selectTime = calendar.time
            showSelectedDate(selectTime)
        }
        var datePickerDialog: DatePickerDialog
        // The picker opens on today when nothing has been chosen, and otherwise on the stored day.
        // A day at or before the epoch gives a timestamp of 0 or less, so the picker also opens on
        // today in that case.
        if (selectedTimestamp <= 0L) {
            calendar.time = Date()
            datePickerDialog = DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, datePickerListener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        } else {
            calendar.time = Date(selectedTimestamp)
            datePickerDialog = DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, datePickerListener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        }
        // Clearing the dim flag keeps this dialog, which sits behind the picker, from being
        // darkened.
        datePickerDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        datePickerDialog.show()
    }

    private fun showSelectedDate(date: Date) {
        dateView?.text = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(date)
        dateView?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_222222))
        // This is the only place the continue button is enabled, so the caller's continue callback
        // can run only after a date has been chosen.
        continueButton?.isEnabled = true
        continueButton?.background = context.resources.getDrawable(R.drawable.select_button_click)
        continueButton?.setTextColor(context.resources.getColor(android.R.color.white))
        selectedTimestamp = date.time
    }

    private fun resetDateSelection() {
        dateView?.text = context.getString(R.string.gsdk_account_age_gate_date_select_dialog_date_hint)
        dateView?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
        // The continue button starts disabled and gray, and stays that way until showSelectedDate
        // runs.
        continueButton?.isEnabled = false
        continueButton?.background = context.resources.getDrawable(R.drawable.shape_enter_game_gray)
        continueButton?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
    }

    companion object {
        /**
         * As in the other setups, a null inflation returns a bare dialog. The callback receives
         * this dialog, so it can read selectedTimestamp from it.
         */
        fun create(activity: Activity, function: ((DialogInterface) -> Unit)?): DateSelectDialog {
            val dateSelectDialog = DateSelectDialog(activity, R.style.lifecycle_dialog)
            LayoutInflater.from(dateSelectDialog.getContext())
                    .inflate(R.layout.dialog_age_gate_date_select, null)
                    ?.let { dateSelectView ->
                        dateSelectView.findViewById<Button>(R.id.btn_continue)
                                ?.setOnClickListener(DateSelectClickListener(dateSelectDialog, function))
                        dateSelectDialog.setContentView(dateSelectView)
                        dateSelectDialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        dateSelectDialog.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        dateSelectDialog.setCancelable(false)
                        dateSelectDialog.setCanceledOnTouchOutside(false)
                    }
            return dateSelectDialog
        }

        private class DateSelectClickListener(private val dialog: DateSelectDialog,
                                              private val function: ((DialogInterface) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                function?.invoke(dialog)
            }
        }
    }
}
