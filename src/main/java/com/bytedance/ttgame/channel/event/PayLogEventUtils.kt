/*
 * Turns the steps of the payment flow into named log events sent through
 * IMainInternalService.sendLog. Each step method adds its own fields to the caller's JSONObject,
 * then calls sendPayLog with the RocketPayInfo. That call appends role, server, amount, currency,
 * product and VIP fields. The extra object is changed in place, so the caller's JSONObject keeps
 * every key added here. The simulator events have no pay info and go through the two-argument
 * overload.
 */
package com.bytedance.ttgame.channel.event

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import org.json.JSONObject

object PayLogEventUtils {

    @JvmStatic
    @JvmOverloads
    fun payCall(payInfo: RocketPayInfo, extra:JSONObject = JSONObject()) {
        sendPayLog("purchase_call", payInfo, extra)
    }

    @JvmStatic
    @JvmOverloads
    fun payStartCreateOrder(payInfo: RocketPayInfo,extra:JSONObject = JSONObject()){
        sendPayLog("start_create_order",payInfo, extra)
    }

    @JvmStatic
    fun payCreateOrder(payInfo: RocketPayInfo, extra: JSONObject) {
        sendPayLog("create_order", payInfo, extra)
    }

    @JvmStatic
    fun payCreateOrderFail(payInfo: RocketPayInfo,extra: JSONObject) {
        sendPayLog("create_order_fail", payInfo, extra)
    }

    @JvmStatic
    fun payStart(payInfo: RocketPayInfo, extra:JSONObject) {
        // growth_deepevent is added only on the CN flavor, and only for the start, success and
        // fail events.
        if(isCnFlavor()){
            extra.put("growth_deepevent", 1)
        }
        sendPayLog("start_purchase", payInfo, extra)
    }

    @JvmStatic
    fun paySuccess(payInfo: RocketPayInfo, extra: JSONObject) {
        if(isCnFlavor()){
            extra.put("growth_deepevent", 1)
        }
        // Success always reports error code "0" and an empty message; payFailed leaves the error
        // fields to the caller.
        extra.put("error_code", "0")
        extra.put("error_msg", "")
        extra.put("duration", payInfo.duration)
        sendPayLog("purchase_success", payInfo, extra)
    }

    @JvmStatic
    fun payFailed(payInfo: RocketPayInfo, extra: JSONObject) {
        if(isCnFlavor()){
            extra.put("growth_deepevent", 1)
        }
        // Duration is added only for the success and fail events.
        extra.put("duration", payInfo.duration)
        sendPayLog("purchase_fail", payInfo, extra)
    }

    @JvmStatic
    fun simulatorCall(extra: JSONObject = JSONObject()) {
        sendPayLog("simulator_call", extra)
    }

    @JvmStatic
    fun simulatorResult(extra: JSONObject) {
        sendPayLog("simulator_result", extra)
    }

    /**
     * JSONObject.put replaces existing keys, so any role_id, amount and similar keys already in
     * extraObj are overwritten with the payInfo values.
     */
    @JvmStatic
    fun sendPayLog(event: String?, payInfo: RocketPayInfo, extraObj: JSONObject = JSONObject()) {
        if(isCnFlavor()){
            extraObj.put("purchase_scene", "normal")
        }
        extraObj.put("role_id",payInfo.roleId)
        extraObj.put("server_id",payInfo.serverId)
        extraObj.put("amount",payInfo.amount)
        extraObj.put("currency",payInfo.currency)
        extraObj.put("game_product_id",payInfo.productId)
        extraObj.put("channel_product_id",payInfo.productId)
        extraObj.put("vip_level",payInfo.roleVipLevel)

        // If the service is missing, the event is dropped silently.
        ModuleManager.getService(IMainInternalService::class.java)?.sendLog(event, extraObj)
    }

    /**
     * extraObj is passed through as is and may be null; the !! throws to the caller when the
     * service is missing, unlike the overload above.
     */
    @JvmStatic
    fun sendPayLog(event: String?, extraObj: JSONObject? = JSONObject()) {
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(event, extraObj)
    }

}
