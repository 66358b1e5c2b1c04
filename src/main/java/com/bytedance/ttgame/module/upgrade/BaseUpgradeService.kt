/*
 * Runs an app upgrade check and sends its outcome to a registered callback and to either a custom
 * or the default dialog. tryForceUpgrade localizes the activity, reads the SDK config and starts
 * an UpgradeChecker. Its listener reports no update or an error as a failure. On success it stores
 * the response in checkResponse, reports the result and shows a dialog. showDefaultDialog,
 * startForceUpgrade and cancelUpgrade then read the stored response and channel, so they work only
 * after an upgrade has been found. Subclasses supply startUpgrade and may override the language
 * and no-upgrade hooks.
 */
package com.bytedance.ttgame.module.upgrade

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse
import gsdk.impl.upgrade.DEFAULT.UpgradeCheckListener
import gsdk.impl.upgrade.DEFAULT.UpgradeChecker
import gsdk.impl.upgrade.DEFAULT.DialogClickType
import gsdk.impl.upgrade.DEFAULT.UpgradeDialogLauncher
import gsdk.impl.upgrade.DEFAULT.UpgradeStats
import gsdk.impl.upgrade.DEFAULT.UpgradeLogger
import gsdk.impl.upgrade.DEFAULT.UpgradeParamBuilder
import timber.log.Timber

abstract class BaseUpgradeService : IUpgradeService {
    /**
     * Receives upgrade results; onRelease clears it, and results that arrive afterwards are
     * dropped through the safe calls.
     */
    var mCallBack: IUpgradeCallBack? = null
    /**
     * Read from the SDK config at each check and copied into the response's channelId just before
     * upgrading.
     */
    private var channel: String? = null
    var mICustomDialogUI: ICustomDialogUI? = null
    /**
     * Assigned only in onUpgradeAvailable; reading it earlier, as startForceUpgrade or
     * cancelUpgrade would, throws UninitializedPropertyAccessException.
     */
    lateinit var checkResponse: UpgradeCheckResponse.Data
    override fun setUpgradeCallBack(callback: IUpgradeCallBack?) {
        Timber.i("UpgradeService, setUpgradeCallBack, callback = $callback")
        mCallBack = callback
    }

    override fun setCustomDialog(customDialog: ICustomDialogUI?) {
        mICustomDialogUI = customDialog
    }


    /**
     * Hook called with the application context whenever a check ends without an upgrade, both on
     * no update and on an error.
     */
    open fun notForceUpgrade(context: Context) {}

    open fun changeLanguage(ctx: Activity) {}

    override fun tryForceUpgrade(ctx: Activity) {
        Timber.i("UpgradeService, start tryForceUpgrade")
        startGsdkUpgrade(ctx)
    }

    private fun startGsdkUpgrade(ctx: Activity) {
        changeLanguage(ctx)

        // The non-null assertion throws if the main internal service is not registered.
        val apiManager = ModuleManager.getService(IMainInternalService::class.java)!!
        val sdkConfig = apiManager.getSdkConfig()
        channel = sdkConfig.channelOp
        val param = UpgradeParamBuilder.build(ctx)
        val upgradeChecker = UpgradeChecker()
        upgradeChecker.setListener(object : UpgradeCheckListener {
            override fun onNoUpdate() {
                notForceUpgrade(ctx.application)
                Timber.i("UpgradeService, tryForceUpgrade not need upgrade")
                mCallBack?.onUpgradeFailed(GSDKError(-380002, "not need upgrade"))
            }

            // Handled like no update apart from the error code; errorCode, errorMsg and retryCount
            // reach only the log.
            override fun onErrorWithRetry(errorCode: Int, errorMsg: String, retryCount: Int) {
                notForceUpgrade(ctx.application)
                Timber.i("UpgradeService, tryForceUpgrade error, errorCode: $errorCode, errorMsg: $errorMsg")
                mCallBack?.onUpgradeFailed(GSDKError(-380003, "upgrade request error"))
            }

            override fun onUpgradeAvailable(data: UpgradeCheckResponse.Data) {
                checkResponse = data
                // The server flags are ints and only the value 1 becomes true, so 0 or any other
                // value means not forced and no anti-hijacking.
                val upgradeCheckResult = UpgradeCheckResult(
                    data.channelId,
                    data.url,
                    data.bakUrl,
                    data.urlType,
                    data.text,
                    data.forceUpdate == 1,
                    data.forceUpdateType,
                    data.version,
                    data.minVersion,
                    data.maxVersion,
                    data.antiHijacking == 1
                )
                Timber.i("UpgradeService, tryForceUpgrade success")
                mCallBack?.onUpgradeSuccess(upgradeCheckResult)

                // When a custom dialog is set, it fully replaces the default one.
                if (mICustomDialogUI != null) {
                    mICustomDialogUI?.customDialog(upgradeCheckResult)
                } else {
                    showDefaultDialog(ctx, data)
                }
            }
        })
        upgradeChecker.check(sdkConfig.channelOp, sdkConfig.appId, param)
    }

    fun showDefaultDialog(ctx: Activity, result: UpgradeCheckResponse.Data) {
        // Nothing is shown on an activity that is already finishing.
        if (ctx.isFinishing) return
        UpgradeDialogLauncher.show(ctx, result) { type, _ ->
            when (type) {
                DialogClickType.CONFIRM -> {
                    // Replaces the server's channel id with the one read from the SDK config
                    // before launching.
                    result.channelId = channel
                    startUpgrade(ctx, result)
                    // 非强制更新才计算
                    if (checkResponse.forceUpdate != 1) {
                        UpgradeStats.setUpgradeFlag(false)
                    }
                }
                DialogClickType.CANCEL -> {
                    cancelUpgrade()
                }
                else -> {}
            }
        }
    }

    override fun startForceUpgrade(ctx: Activity) {
        UpgradeLogger.logConfirmClick()
        checkResponse.channelId = channel
        Timber.i("UpgradeService, startForceUpgrade")
        startUpgrade(ctx, checkResponse, mICustomDialogUI)
        // 非强制更新才计算
        if (checkResponse.forceUpdate != 1) {
            UpgradeStats.setUpgradeFlag(false)
        }

    }

    /**
     * For a non-forced upgrade, cancelling sets the flag to true, while confirming sets it to
     * false.
     */
    override fun cancelUpgrade() {
        Timber.i("UpgradeService, cancelUpgrade")
        UpgradeLogger.logCancelClick()
        // 非强制更新才计算
        if (checkResponse.forceUpdate != 1) {
            UpgradeStats.setUpgradeFlag(true)
        }
    }

    fun onRelease() {
        mCallBack = null
    }

    abstract fun startUpgrade(
        ctx: Activity,
        data: UpgradeCheckResponse.Data,
        mICustomDialogUI: ICustomDialogUI? = null
    )
}
