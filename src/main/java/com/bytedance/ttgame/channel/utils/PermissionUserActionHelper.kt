/*
 * Reports which option a user chose in a permission prompt. setGameInfo saves a JSON object to
 * shared preferences. reportUserSelect later reads it back as the base of the event, adds the
 * permission name, the chosen action and the user's unique id, and sends it as a
 * "permission_click" log. If nothing was saved, the event starts from an empty object.
 */
package com.bytedance.ttgame.channel.utils

import android.content.Context
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * 权限选项用户选择事件上报
 */
class PermissionUserActionHelper{
    companion object{
        const val REPORT_EVENT_NAME = "permission_click"
        const val TAG = "PermissionUserActionHelper"
        const val KEY_GAME_INFO = "permission_user_select_game_info"
        const val NULL_JSON = "{}"

        const val ACTION_DENIED_WITH_NO_REMIND = -2


        /**
         * 上报用户选择权限时的状态
         */
        @JvmStatic
        fun reportUserSelect(context: Context?, permission: String?, userAction: Int) {
            // A null context sends nothing. A stored string that is not valid JSON makes the
            // constructor throw JSONException, which is caught and logged, so no event is sent.
            context?.run {
                try {
                    val reportInfo = JSONObject(getGameInfo(this))
                    reportInfo.put("permission_name", permission ?: "")
                    reportInfo.put("permission_id", userAction)
                    reportInfo.put("user_unique_id", ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId)
                    ModuleManager.getService(IMainInternalService::class.java)?.sendLog("permission_click", reportInfo)

                    Timber.tag(TAG).d("reportUserSelect -> report info : $reportInfo")
                } catch (e: JSONException) {
                    Timber.tag(TAG).d("reportUserSelect -> report error : $e")
                }
            }
        }

        /**
         * Falls back to "{}" when the context is null, and passes "{}" as the default for a
         * missing stored value.
         */
        private fun getGameInfo(context: Context?): String {
            return context?.run { SpUtil.getSharedPreferences(KEY_GAME_INFO, this, NULL_JSON) }
                ?: NULL_JSON
        }

        /**
         * 保存需要上报的信息
         */
        @JvmStatic
        fun setGameInfo(context: Context?, gameInfo: JSONObject?): Context? = context?.let {
            // A null gameInfo stores "{}", replacing any earlier info. A null context writes
            // nothing and returns null; otherwise the same context is returned.
            Timber.tag(TAG).d("setGameInfo -> gameInfo:$gameInfo")
            SpUtil.setSharedPreferences(KEY_GAME_INFO, gameInfo?.toString() ?: NULL_JSON, context)
            context
        }
    }
}
