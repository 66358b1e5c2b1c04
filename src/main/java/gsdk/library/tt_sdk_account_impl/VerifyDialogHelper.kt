package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The Activity a risk verification dialog shows on while a passport request is under way (set
 * before the request, cleared when it answers).
 */
object VerifyDialogHelper {
    private var activity: WeakReference<Activity>? = null

    @JvmStatic
    fun setVerifyDialogActivity(activity: Activity?) {
        this.activity = activity?.let { WeakReference(it) }
    }
}
