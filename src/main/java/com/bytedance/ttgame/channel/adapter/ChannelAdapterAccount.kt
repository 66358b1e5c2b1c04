/*
 * Connects the channel account interface to the account service that SmallUtil.getService returns.
 * init reads the "account" object from the extra JSON and copies its fields into a
 * TTAccountConfig, which it passes to that service. login opens the service's login panel and
 * hands back the raw user info. Each method that needs the service looks it up again and throws
 * NullPointerException if none is returned, rather than reporting an error through its callback.
 */
package com.bytedance.ttgame.channel.adapter

import android.app.Activity
import android.content.Context

import com.bytedance.ttgame.channelapi.IChannelAccount
import com.bytedance.ttgame.channelapi.IChannelCallback
import com.bytedance.ttgame.channelapi.SmallUtil
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.google.gson.Gson

import org.json.JSONObject

class ChannelAdapterAccount : IChannelAccount {

    override fun init(
        app: Context?,
        extra: String?,
        callback: IChannelCallback<String>?
    ) {
        // A missing "account" key makes getJSONObject throw JSONException, and the callback is
        // never reached.
        val accountJson = JSONObject(extra).getJSONObject("account")
        val gson = Gson()
        // Gson fills AccountConfig fields by matching JSON key names; unknown keys are ignored,
        // and absent keys leave the field at its default.
        val channelAccountConfig = gson.fromJson(accountJson.toString(), AccountConfig::class.java)
        // Every setting is copied into the builder as it is, so blank or absent values reach the
        // SDK unchanged.
        val config = TTAccountConfig.Builder()
            .setGoogleAppId(channelAccountConfig.googleAppId)
            .setGoogleWebAppId(channelAccountConfig.googleWebAppId)
            .setLineChannelId(channelAccountConfig.lineChannelId)
            .setGooglePlatFormId(channelAccountConfig.googlePlatFormId)
            .setFacebookPlatFormId(channelAccountConfig.facebookPlatFormId)
            .setKakaoPlatFormId(channelAccountConfig.kakaoPlatFormId)
            .setVkPlatFormId(channelAccountConfig.vkPlatFormId)
            .setLinePlatFormId(channelAccountConfig.linePlatFormId)
            .setFacebook_friend_permission(channelAccountConfig.isFacebook_friend_permission)
            .setSort(channelAccountConfig.sort)
            .setTwitterPlatFormId(channelAccountConfig.twitterPlatFormId)
            .setTwitterKey(channelAccountConfig.twitterKey)
            .setTwitterSecret(channelAccountConfig.twitterSecret)
            .setTiktokPlatFormId(channelAccountConfig.tiktokPlatformId)
            .setTiktokKey(channelAccountConfig.tiktokKey)
            .build()
        val accountApi = SmallUtil.getService(ITTAccountService::class.java)
            ?: throw NullPointerException()
        accountApi.init(config)
        // Code 0 with an empty string is sent only after accountApi.init has returned without
        // throwing.
        callback?.onResult(0, "")
    }

    /**
     * This body is empty, so callback is never invoked and callers get no result from this method.
     */
    override fun initOnHomeActivity(activity: Activity?, callback: IChannelCallback<String>?) {
    }

    override fun isTTSdkAccount(): Boolean {
        return true
    }

    override fun login(
        activity: Activity?,
        extra: String,
        callback: IChannelCallback<Map<String, Any>>?
    ) {
        val accountApi = SmallUtil.getService(ITTAccountService::class.java) ?: throw NullPointerException()
        accountApi.openLoginPanel(activity, object : ICallback<TTUserInfoResult> {

            // The TTUserInfoResult is passed through unconverted under "tt_sdk_raw", with code 0.
            override fun onSuccess(userInfo: TTUserInfoResult) {
                val extra = mutableMapOf<String, Any>()
                extra["tt_sdk_raw"] = userInfo
                callback?.onResult(0, extra)
            }

            // When info is null the map stays empty, but code 1 is still sent.
            override fun onFailed(info: TTUserInfoResult?) {
                val extra = mutableMapOf<String, Any>()
                info?.let {
                    extra["tt_sdk_raw"] = info
                }
                callback?.onResult(1, extra)
            }
        })
    }

    /**
     * callback is never invoked here, so logout completion is not reported back to the caller.
     */
    override fun afterLogout(ctx: Context?, callback: IChannelCallback<String>?) {
        val accountApi = SmallUtil.getService(ITTAccountService::class.java) ?: throw NullPointerException()
        accountApi.afterLogout(ctx)
    }

}
