/*
 * Account helpers that check whether the boe or sandbox switch differs from its last stored value,
 * copy a user-info result into peer-network form, and flatten a JSON object into a map. The
 * helpers also show and dismiss one shared loading dialog on the UI thread. That dialog sits in a
 * single companion field. showDialog creates or reuses it. dissmissDialog dismisses it and clears
 * the field, so the next showDialog builds a new one.
 */
package com.bytedance.ttgame.channel.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.channel.account.dialog.LoadingDialog
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import org.json.JSONObject
import timber.log.Timber

class AccountUtil {
    companion object {
        /**
         * One dialog shared by all callers; it is replaced only when it is null or its owner
         * activity is finishing.
         */
        @Volatile
        private var mProgressDialog: LoadingDialog? = null

        /**
         * Stored flags default to false when context is null or a key is missing; for example,
         * mIsBoe true against a stored false returns true.
         */
        fun isEnvironmentChanged(sdkConfig: SdkConfig, context: Context?): Boolean {
            val lastBoeState = context?.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)?.getBoolean("is_boe_last", false) ?: false
            val lastSandBoxState = context?.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)?.getBoolean("is_sandbox_last", false) ?: false

            // boe or sandbox switch changed
            return ((sdkConfig.mIsBoe != lastBoeState) || (sdkConfig.mIsSandBox != lastSandBoxState))
        }

        fun invertToPeerNetworkInfo(
            sdkOpenId: String?,
            userInfoResult: UserInfoResult?
        ): PeerNetworkUserInfoResult? {
            // A null result gives null rather than an empty peer-network result.
            if (userInfoResult == null) return null

            val peerNetworkUserInfoResult = PeerNetworkUserInfoResult()
            peerNetworkUserInfoResult.data = userInfoResult.data
            peerNetworkUserInfoResult.sdkOpenId = sdkOpenId
            peerNetworkUserInfoResult.gsdkError = userInfoResult.gsdkError
            return peerNetworkUserInfoResult
        }

        /**
         * Copies only top-level keys; nested objects and arrays stay as org.json values. Empty or
         * null input, or any parse error, returns null.
         */
        fun decodeFromJson(jsonStr: String?): HashMap<String, Any>? {
            return try {
                if (TextUtils.isEmpty(jsonStr)) null
                else {
                    val jsonObject = JSONObject(jsonStr)
                    val keyIter: Iterator<String> = jsonObject.keys()
                    val identityMap = HashMap<String, Any>()
                    while (keyIter.hasNext()) {
                        val key = keyIter.next()
                        val value: Any = jsonObject.get(key)
                        identityMap[key] = value
                    }
                    identityMap
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun showDialog(activity: Activity?) {
            activity?.let {
                if (!it.isFinishing) {
                    activity.runOnUiThread(Runnable {
                        // A dialog whose owner is another activity that is not finishing is reused
                        // as is.
                        if (mProgressDialog == null || mProgressDialog!!.ownerActivity?.isFinishing == true) {
                            mProgressDialog = LoadingDialog(
                                activity,
                                R.style.loading_material_dialog_style
                            )
                            mProgressDialog!!.setCancelable(true)
                            mProgressDialog!!.ownerActivity = activity
                        }
                        mProgressDialog!!.setCanceledOnTouchOutside(true)
                        // Rechecked inside the posted Runnable, since the activity may start
                        // finishing before it runs.
                        if (!mProgressDialog!!.isShowing && !it.isFinishing) {
                            try {
                                // Exceptions from show are printed and swallowed, leaving the
                                // dialog field set.
                                mProgressDialog!!.show()
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                        }
                    })
                }
            }
        }

        @JvmStatic
        fun dissmissDialog(activity: Activity?) {
            activity?.let {
                // If the activity is already finishing, nothing is posted and the field keeps its
                // dialog.
                if (!it.isFinishing) {
                    activity.runOnUiThread(Runnable {
                        try {
                            // A dialog that is not showing is left in the field and reused by the
                            // next showDialog.
                            if (!it.isFinishing && mProgressDialog != null && mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                                mProgressDialog = null
                            }
                        } catch (exception: Exception) {
                            Timber.tag("gsdk").e(exception)
                        }
                    })
                }
            }
        }
    }
}
