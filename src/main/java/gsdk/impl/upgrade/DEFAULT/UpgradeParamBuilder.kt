package gsdk.impl.upgrade.DEFAULT

import android.app.Activity
import android.content.pm.PackageManager

/**
 * The version sent with an upgrade check: the app's version name ("" when it cannot be read).
 */
object UpgradeParamBuilder {
    fun build(activity: Activity): String {
        return try {
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
