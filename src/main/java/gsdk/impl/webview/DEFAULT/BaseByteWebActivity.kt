/*
 * Hosts the web view fragment in a full-screen activity tied to the shared ActivityStack. onCreate
 * sets up the window, registers the activity, applies an orientation from the extras, reads
 * whether web views run in a detached process and adds ByteWebFragment. onDestroy unregisters the
 * activity and, once none is left, tears down the web view process and fires the exit callback.
 * Activity results go to the fragment and then, by reflection, to the share service.
 */
package gsdk.impl.webview.DEFAULT

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.util.PermissionMediator
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.webview.ByteWebFragment
import com.bytedance.ttgame.module.webview.R
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import timber.log.Timber

open class BaseByteWebActivity : AppCompatActivity() {
    private val tag = "BaseByteWebActivity"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //全屏代码
        configureWindow()
        ActivityStack.instance.push(this)
        val intent = intent
        val bundle = intent.extras
        // Extra "orientation" 1 locks to sensor landscape and 2 to sensor portrait; 0, any other
        // value or no extras leaves the declared orientation.
        val orientation = bundle?.getInt("orientation", 0)
        if (orientation == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else if (orientation == 2) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        val cacheService: ICacheService? =
            ModuleManager.getService(ICacheService::class.java)
        // 是否在独立进程中运行
        WebViewService.is_detached_process = cacheService?.optBoolean("gsdk_webview_detached_process", false) ?: false
        WebViewService.logUtil?.d("BaseByteWebActivity onCreate", "is detached process ${WebViewService.is_detached_process}")
        setContentView(R.layout.gsdk_webview_activity_main);
        val shareIntent = intent;
        val args = shareIntent.extras;
        // The fragment gets the activity's own extras, so one Intent drives both.
        val webFragment = ByteWebFragment.newInstance(args);
        var managerFragment = supportFragmentManager
        var fragmentTransaction = managerFragment.beginTransaction();
        fragmentTransaction.add(R.id.web_main_container, webFragment);
        fragmentTransaction.commit();
        //防止未获取到白名单
        if (!BridgeService.hasWhiteList()) {
            Timber.tag("gsdk_webview").d("has no whitelist, request again");
            BridgeService.getWhiteList(false);
        }
        ChainLink.attach(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.instance.removeActivity(this)
        // A recreated activity is not finishing, so it is still counted and this teardown does not
        // run.
        if(ActivityStack.instance.activityCount == 0 ) {
            val processName = ProcessUtils.getProcessName(this)
            // The unread state is released and the process killed only in a process whose name
            // contains "webview".
            if (processName.contains("webview")) {
                UnreadManager.getInstance().release(object : IWebAidlResultCallback {
                    override fun onResult(requestId: String?, obj: Any?) {
                        Timber.tag(tag).d("$requestId" + "done:" + obj?.toString());
                    }

                    override fun onError(requestId: String?, error: GSDKError?) {
                        Timber.tag(tag).d("$requestId" + "error:" + error.toString());
                    }

                })
                ProcessUtils.killCurrentProcess();
            }
            ActivityStack.exitCallback?.onExit()
            // Cleared so the same callback runs at most once.
            ActivityStack.exitCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment added in onCreate is found by its container id and gets the result before
        // the share service.
        val fragment = supportFragmentManager.findFragmentById(R.id.web_main_container)
        fragment?.onActivityResult(requestCode, resultCode, data)
        handleShareResult(requestCode, resultCode, data)
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionMediator.dispatchPermissionResult(
            this,
            requestCode,
            permissions,
            grantResults,
            getString(R.string.gsdk_webview_upload_permission_file_video)
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleShareResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Looked up by name, so this class needs no compile-time reference to the share
            // module. A missing class or method, or an exception from the call, is only logged.
            val shareInterfaceClazz =
                Class.forName("com.bytedance.ttgame.module.share.api.IShareService") as Class<IModuleApi>
            val shareMethod = shareInterfaceClazz.getDeclaredMethod(
                "handleShareResultOnActivityResult",
                java.lang.Integer.TYPE,
                Integer.TYPE,
                Intent::class.java
            )
            val shareService = ModuleManager.getService(
                shareInterfaceClazz
            )
            shareMethod.invoke(shareService, requestCode, resultCode, data)
        } catch (e: Exception) {
            Timber.tag("gsdk_webview").d("can not invoke shareService handleShareResultOnActivityResult");
        }
    }

    //全屏操作
    private fun configureWindow() {
        // 适配刘海屏，全面屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, content may extend into the display cutout along the short edges.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Below KitKat only the fullscreen flag is set. From M, the layout goes under a
        // transparent status bar with dark icons. KitKat to Lollipop MR1 use an immersive flag
        // with a translucent status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            // ORs onto the flags set just above rather than replacing them.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
