/*
 * Runs an age check with dialogs and reports pass or fail through an IAgeGateCallback.
 * ageGateWithUI returns true at once if the stored status already passed. Otherwise judgeAgeGate
 * asks AgeGateLocalStore for the server config and picks a dialog by windowType. A failed fetch
 * shows a retry dialog. The date, year and confirm dialogs compare the answer with limitAge at the
 * server time and store a pass. A failed answer opens the not-satisfy dialog, which can reopen the
 * same dialog once, while the ageGateHaveReEnterChance flag is still set.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.sdk.module.account.api.IAccountAgeGateCallback
import com.bytedance.ttgame.sdk.module.account.api.IAgeGateCallback
import java.util.Calendar

object AgeGateWithUIManager {

    const val LOG_TAG = "AgeGateWithUIManager"

    /**
     *  第三方外部接口
     */
    @JvmStatic
    fun ageGateWithUI(activity: Activity?, callback: IAgeGateCallback?) {
        ErrorLogger.d(LOG_TAG,"ageGateWithUI -> activity:$activity, callback:$callback")
        // A stored pass skips the server request and all dialogs.
        if(AgeGateLocalStore.queryAgeGateNoUI()) {
            ErrorLogger.d(LOG_TAG, "ageGateWithUI -> current age gate status is true, so do nothing")
            callback?.onResult(true)
            return
        }
        judgeAgeGate(activity, callback)
    }

    /**
     *  拉取后端配置数据，处理弹窗业务流程
     */
    private fun judgeAgeGate(activity: Activity?, callback: IAgeGateCallback?) {
        AgeGateLocalStore.judgeAgeGateNoUI(object : IAccountAgeGateCallback {

            // currentTimestamp is treated as seconds, because every dialog multiplies it by 1000
            // before using it as milliseconds.
            override fun onSuccess(currentTimestamp: Long, windowType: Int, limitAge: Int, isInCoolingPeriod: Boolean) {
                ErrorLogger.d(LOG_TAG,"ageGateWithUI -> onSuccess, currentTimestamp:$currentTimestamp, windowType:$windowType, limitAge:$limitAge, isInCoolingPeriod:$isInCoolingPeriod")
                // This call uses the default arguments: no retry chance and no dialog to go back
                // to. A retry press therefore only clears the flag and dismisses, and only
                // quitting reaches the callback.
                if (isInCoolingPeriod) {
                    ErrorLogger.d(LOG_TAG, "ageGateWithUI -> current is in cooling period")
                    showNotSatisfyAgeGateDialog(activity, limitAge, callback)
                    return
                }
                when (windowType) {
                    AgeGateDialogType.TYPE_DATE_SELECT ->
                        showDateSelectDialog(activity, currentTimestamp, limitAge, callback)
                    AgeGateDialogType.TYPE_AGE_CONFIRM ->
                        showAgeConfirmDialog(activity, currentTimestamp, limitAge, callback)
                    AgeGateDialogType.TYPE_YEAR_SELECT ->
                        showYearSelectDialog(activity, currentTimestamp, limitAge, callback)
                    // Both checkbox types pass with no dialog and store nothing.
                    AgeGateDialogType.TYPE_CHECK_BOX_DEFAULT_SELECTED,
                    AgeGateDialogType.TYPE_CHECK_BOX_DEFAULT_NOT_SELECTED -> {
                        processCheckBoxType(callback)
                    }
                    else -> {
                        ErrorLogger.d(LOG_TAG, "ageGateWithUI -> window type is not match any type dialog, windowType:$windowType")
                        callback?.onResult(true)
                    }
                }
            }

            override fun onFail(gsdkError: GSDKError?) {
                ErrorLogger.d(LOG_TAG,"ageGateWithUI -> onFail, code:${gsdkError?.code}, message:${gsdkError?.message}, extraErrorCode:${gsdkError?.extraErrorCode}, extraErrorMessage:${gsdkError?.extraErrorMessage}")
                // The callback stays silent until a retry succeeds. With a null activity no dialog
                // opens and the callback never fires.
                showNetworkErrorDialog(activity, callback)
            }
        })
    }

    /**
     * Reports a pass without calling modifyAgeGateNoUI, so the status is not saved.
     */
    fun processCheckBoxType(callback: IAgeGateCallback?) {
        ErrorLogger.d(LOG_TAG, "processCheckBoxType")
        callback?.onResult(true)
    }

    /**
     * With a null activity nothing is shown and the callback is never called.
     */
    fun showYearSelectDialog(activity: Activity?, timestamp: Long, limitAge: Int, callback: IAgeGateCallback?) {
        ErrorLogger.d(LOG_TAG, "showYearSelectDialog")
        activity?.let {
            val yearSelectDialog = YearSelectDialog.create(activity) {
                val selectedYear = (it as YearSelectDialog).selectedYear
                // A value of zero or below means no year was chosen. The dialog closes without
                // calling the callback.
                if (selectedYear > 0) {
                    val currentTimestamp = Calendar.getInstance()
                    currentTimestamp.timeInMillis = timestamp * 1000
                    val currentYear = currentTimestamp.get(Calendar.YEAR)
                    // Only whole years are compared. If the server year is Y and limitAge is 18,
                    // any year up to Y-18 passes, even late in that year.
                    val resultJudge = selectedYear <= currentYear - limitAge
                    ErrorLogger.d(LOG_TAG,"showYearSelectDialog -> selectedYear:$selectedYear, currentYear:$currentYear, result:$resultJudge")
                    if (resultJudge) {
                        AgeGateLocalStore.modifyAgeGateNoUI(true)
                        callback?.onResult(true)
                    } else {
                        // The flag is read before the dialog opens because its retry button clears
                        // it. A second failure therefore gets no retry.
                        val theAgeGateHaveReEnterChance = AgeGateLocalStore.ageGateHaveReEnterChance
                        // This method passes itself as backToTypeDialog, so a retry reopens the
                        // year dialog.
                        showNotSatisfyAgeGateDialog(activity, limitAge, callback, theAgeGateHaveReEnterChance, AgeGateWithUIManager::showYearSelectDialog)
                        // The failed status is stored only once no retry is left.
                        if(!theAgeGateHaveReEnterChance) {
                            AgeGateLocalStore.modifyAgeGateNoUI(false)
                        }
                    }
                } else ErrorLogger.d(LOG_TAG, "showYearSelectDialog -> have not select year, selectedYear:$selectedYear")
                it.dismiss()
            }
            yearSelectDialog.show()
        }
    }

    fun showNetworkErrorDialog(activity: Activity?, callback: IAgeGateCallback?) {
        ErrorLogger.d(LOG_TAG, "showNetworkErrorDialog")
        activity?.let {
            // Retry dismisses the dialog and runs the whole server fetch again. This can repeat
            // any number of times.
            val networkErrorDialog = NetworkErrorDialog.create(activity) {
                ErrorLogger.d(LOG_TAG, "showNetworkErrorDialog -> click retry")
                it.dismiss()
                judgeAgeGate(activity, callback)
            }
            networkErrorDialog.show()
        }
    }

    fun showAgeConfirmDialog(activity: Activity?, timestamp: Long, limitAge: Int, callback: IAgeGateCallback?) {
        ErrorLogger.d(LOG_TAG, "showAgeConfirmDialog, activity:$activity")
        activity?.let {
            val ageConfirmDialog = AgeConfirmDialog.create(activity, limitAge) { dialog, result ->
                ErrorLogger.d(LOG_TAG,"showAgeConfirmDialog -> isOverAgeLimit:$result")
                // Unlike the other dialogs, this one is dismissed before the result is handled.
                dialog.dismiss()
                if (result) {
                    AgeGateLocalStore.modifyAgeGateNoUI(result)
                    callback?.onResult(true)
                } else {
                    val theAgeGateHaveReEnterChance = AgeGateLocalStore.ageGateHaveReEnterChance
                    showNotSatisfyAgeGateDialog(activity, limitAge, callback, theAgeGateHaveReEnterChance, AgeGateWithUIManager::showAgeConfirmDialog)
                    if(!theAgeGateHaveReEnterChance) {
                        // result is false here, so this stores a failure.
                        AgeGateLocalStore.modifyAgeGateNoUI(result)
                    }
                }
            }
            ageConfirmDialog.show()
        }
    }

    fun showDateSelectDialog(activity: Activity?, timestamp: Long, limitAge: Int, callback: IAgeGateCallback?) {
        ErrorLogger.d(LOG_TAG, "showDateSelectDialog, activity:$activity")
        activity?.let {
            val dateSelectDialog = DateSelectDialog.create(activity, {
                val dialog = it as DateSelectDialog
                // Both sides are cut to whole seconds before comparing. Any birth date up to the
                // same calendar day limitAge years before the server time passes. Born exactly 18
                // years ago today, with a limit of 18, passes.
                val selectedTimestamp = dialog.selectedTimestamp / 1000
                // The server timestamp is in seconds and is turned into milliseconds for the
                // Calendar math.
                val limitedTimestamp = getLimitedTimestamp(timestamp * 1000, limitAge) / 1000
                val resultJudge = selectedTimestamp <= limitedTimestamp
                ErrorLogger.d(LOG_TAG,"showDateSelectDialog -> selectedTimestamp:${selectedTimestamp}, limitedTimestamp:${limitedTimestamp}, result:$resultJudge")
                if (resultJudge) {
                    AgeGateLocalStore.modifyAgeGateNoUI(true)
                    callback?.onResult(true)
                } else {
                    val theAgeGateHaveReEnterChance = AgeGateLocalStore.ageGateHaveReEnterChance
                    showNotSatisfyAgeGateDialog(activity, limitAge, callback, theAgeGateHaveReEnterChance, AgeGateWithUIManager::showDateSelectDialog)
                    if (!theAgeGateHaveReEnterChance) {
                        AgeGateLocalStore.modifyAgeGateNoUI(false)
                    }
                }
                it.dismiss()
            })
            dateSelectDialog.show()
        }
    }

    /**
     * The defaults mean there is no retry chance and no dialog to go back to.
     */
    fun showNotSatisfyAgeGateDialog(activity: Activity?, limitAge: Int, callback: IAgeGateCallback?, haveReEnterChance: Boolean = false, backToTypeDialog: ((activity: Activity?, timestamp: Long, limitAge: Int, callback: IAgeGateCallback?) -> Unit)? = null) {
        ErrorLogger.d(LOG_TAG, "showNotSatisfyAgeGateDialog")
        activity?.let { act ->
            val notSatisfyDialog = NotSatisfyDialog.create(activity, limitAge, haveReEnterChance) { dialog, isRetryButton ->
                ErrorLogger.d(LOG_TAG,"showNotSatisfyAgeGateDialog -> isRetryButton:$isRetryButton")
                if (isRetryButton) {
                    // The flag is cleared before reopening, which limits the user to one retry
                    // across all dialog types.
                    AgeGateLocalStore.ageGateHaveReEnterChance = false
                    // The dialog reopens with a fresh server timestamp, not the one from the first
                    // fetch.
                    backToTypeDialog?.invoke(act, AgeGateLocalStore.getServerTimeStamp(), limitAge, callback)
                } else {
                    // Quitting reports false and sends an event. The stored status is not changed
                    // here.
                    callback?.onResult(false)
                    AccountEventReporter.sendAgeGateNotSatisfyDialogQuit()
                }
                dialog.dismiss()
            }
            notSatisfyDialog.show()
            // This event is sent each time the dialog opens, including after a retry.
            AccountEventReporter.sendAgeGateShowNotSatisfyDialog()
        }
    }

    /**
     * Moves the millisecond timestamp back limitedAge years. Month, day and time of day are kept,
     * because Calendar.set(year, month, day) leaves the hour fields alone.
     */
    private fun getLimitedTimestamp(timestamp: Long, limitedAge: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar is lenient by default. A 29 February start that lands on a non-leap year rolls
        // forward to 1 March.
        calendar.set(year - limitedAge, month, day)
        return calendar.timeInMillis
    }

    /**
     * These are the windowType values from the server config. The when in judgeAgeGate handles
     * codes 1 to 5, and all other codes fall to its pass branch.
     */
    interface AgeGateDialogType {
        companion object {

            const val TYPE_UNKNOWN = 0
            const val TYPE_NO_CONFIGURE = -1
            /**
             * 日期选择
             */
            const val TYPE_DATE_SELECT = 1
            /**
             * 年龄确认
             */
            const val TYPE_AGE_CONFIRM = 2
            /**
             * 年份选择
             */
            const val TYPE_YEAR_SELECT = 3
            /**
             * checkbox 默认选中
             */
            const val TYPE_CHECK_BOX_DEFAULT_SELECTED = 4
            /**
             * checkbox 默认未选中
             */
            const val TYPE_CHECK_BOX_DEFAULT_NOT_SELECTED = 5
        }
    }

}
