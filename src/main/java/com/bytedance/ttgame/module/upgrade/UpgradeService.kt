/*
 * Carries out the upgrade step by opening the app's details page in Google Play, and localizes the
 * activity through the main internal service before each check. startUpgrade records the attempt,
 * logs the jump and fires a view intent limited to the Play Store package.
 */
package com.bytedance.ttgame.module.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse
import gsdk.impl.upgrade.DEFAULT.UpgradeLogger
import gsdk.impl.upgrade.DEFAULT.UpgradeStats

class UpgradeService : BaseUpgradeService() {

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    companion object {
        const val GOOGLE_PLAY_PACKAGE = "com.android.vending"

        const val GOOGLE_APP_DETAIL_PREFIX = "https://play.google.com/store/apps/details?id="
    }


    /**
     * If the service is missing, the locale stays unchanged instead of throwing.
     */
    override fun changeLanguage(ctx: Activity) {
        (ModuleManager.getService(IMainInternalService::class.java)  as IMainInternalService?)?.changeContextLocale(ctx)
    }

    override fun startUpgrade(
        ctx: Activity,
        data: UpgradeCheckResponse.Data,
        mICustomDialogUI: ICustomDialogUI?
    ) {
        try {
            UpgradeStats.recordUpgrade()
            UpgradeLogger.logJumpToBrowser(true)
            // The app's own package name is appended to the details prefix.
            val uri = Uri.parse("$GOOGLE_APP_DETAIL_PREFIX${ctx.packageName}")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            intent.setPackage(GOOGLE_PLAY_PACKAGE)
            ctx.startActivity(intent)
        } catch (e: Exception) {
            UpgradeLogger.logJumpToBrowser(false, e.toString())
        }
    }
}
