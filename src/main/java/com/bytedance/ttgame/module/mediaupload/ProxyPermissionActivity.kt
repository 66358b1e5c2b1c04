/*
 * Launched with an intent carrying a ResultReceiver, a permission array and a request code, this
 * activity asks the system for those permissions. It sends back a Bundle that maps each permission
 * name to its grant result. Its three fields are saved and restored across recreation, so the
 * answer still reaches the receiver. After sending, it reads the SDK flag is_show_toast, which
 * counts as true when the main service is absent or the key is missing. If the flag is on, the
 * results go to PermissionMediator with refusal texts chosen by how many permissions were
 * requested; otherwise the activity finishes at once.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import androidx.core.app.ActivityCompat
import com.bytedance.ttgame.framework.module.util.PermissionMediator
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import timber.log.Timber

/**
 * Proxy Activity that requests runtime permissions and reports the results through a ResultReceiver.
 */
class ProxyPermissionActivity : Activity() {

    /**
     * Taken from the result_receiver extra. It gets one send for each onRequestPermissionsResult
     * call.
     */
    var resultReceiver: ResultReceiver? = null

    /**
     * Read from the request_code extra. A result arriving with a different code is logged and sent
     * with an empty Bundle.
     */
    var requestCode = 0

    /**
     * Holds the number of permissions requested, not a category. For example, a two-permission
     * request later uses the file-refusal texts.
     */
    var permissionType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh launch reads the intent and starts the request. On recreation the saved
        // state is restored and the request is not issued again.
        if (savedInstanceState == null) {
            resultReceiver = intent.getParcelableExtra("result_receiver")
            val permissions = intent.getStringArrayExtra("permissions")
            if (permissions != null) {
                permissionType = permissions.size
            }
            requestCode = intent.getIntExtra("request_code", 0)
            // The !! throws if the permissions extra was absent, and permissionType stays 0 in
            // that case.
            ActivityCompat.requestPermissions(this,
                    permissions!!, requestCode)
        } else {
            // The receiver, requestCode and permissionType are restored after recreation.
            resultReceiver = savedInstanceState.getParcelable("result_receiver")
            requestCode = savedInstanceState.getInt("request_code", 0)
            permissionType = savedInstanceState.getInt("permission_type", 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("result_receiver", resultReceiver)
        outState.putInt("request_code", requestCode)
        outState.putInt("permission_type", permissionType)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val onResultData = Bundle()
        if (requestCode == this.requestCode) {
            for (i in permissions.indices) {
                // a denial that will no longer show a rationale is reported as -2 (permanently denied)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // -2 lies outside the grant constants PERMISSION_GRANTED (0) and
                    // PERMISSION_DENIED (-1), so the receiver can tell a permanent denial from an
                    // ordinary one. The modified grantResults array is also what
                    // PermissionMediator receives.
                    grantResults[i] = -2
                }
                onResultData.putInt(permissions[i], grantResults[i])
            }
        } else {
            Timber.tag("{gsdk_mediaupload}").w("get onRequestPermissionsResult with wrong requestCode: %d; skipping..", requestCode)
        }
        // This send happens even on a request-code mismatch, and the Bundle is then empty. The
        // result code echoes the incoming requestCode.
        resultReceiver!!.send(requestCode, onResultData)

        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)
        val showToast = mainInternalService == null || mainInternalService.sdkConfig.rawConfig.optBoolean("is_show_toast", true)
        if (!showToast) {
            finish()
            return
        }
        // Any other permission count dispatches nothing and just finishes.
        when (permissionType) {
            1 -> PermissionMediator.dispatchPermissionResult(this, permissions, grantResults, applicationContext.getString(R.string.gsdk_permission_camera_refused), applicationContext.getString(R.string.gsdk_permission_camera_refused_permanent))
            2 -> PermissionMediator.dispatchPermissionResult(this, permissions, grantResults, applicationContext.getString(R.string.gsdk_permission_file_refused), applicationContext.getString(R.string.gsdk_permission_file_refused_permanent))
            3 -> PermissionMediator.dispatchPermissionResult(this, permissions, grantResults, applicationContext.getString(R.string.gsdk_file_video_refused), applicationContext.getString(R.string.gsdk_file_video_refused_permanent))
            else -> finish()
        }
    }
}
