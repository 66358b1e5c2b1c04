/*
 * Calls the minors-limit endpoints on the GSDK server asynchronously. Each method builds a new
 * Retrofit for ChannelConstants.GSDK_SERVER_URL, creates IMinorsApi and enqueues one request. The
 * callbacks map a transport failure to GSDKError -393001 with the exception message. A body whose
 * isSuccess is true goes to onSuccess: the getters pass the data string and the setters pass null.
 * Anything else becomes -397000, with the server code and message, or -390001 and a fallback text
 * when those are null. The deprecated pair also sends the config service's uniqueId and a
 * serverId; the V2 pair sends only the country and the content.
 */
package com.bytedance.ttgame.channel.minors

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

object MinorsLimitImpl {

    @JvmStatic
    @Deprecated("since:3.1.0.0版本")
    fun setMinorLimit(
        country: String,
        serverId: String,
        content: String,
        listener: IMinorsCallback<Any?>?
    ) {
        // The !! throws synchronously to the caller if the Retrofit service is missing; no
        // callback fires in that case.
        val service = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(IMinorsApi::class.java)
        // uniqueId is read when the request is built, and the !! throws here if the config service
        // is absent.
        service.setMinorsLimit(
            country, ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId, serverId, content
        )
            .enqueue(object :
                Callback<MinorsLimitResponse> {
                override fun onFailure(call: Call<MinorsLimitResponse>?, t: Throwable?) {
                    // If t is null, the error message is null.
                    val error = GSDKError(-393001, t?.localizedMessage)
                    listener?.onFailed(error)
                }

                override fun onResponse(call: Call<MinorsLimitResponse>?, response: SsResponse<MinorsLimitResponse>?) {
                    val body = response?.body()
                    // Comparing with true treats a null response or a null body as failure.
                    if (body?.isSuccess() == true) {
                        listener?.onSuccess(null)
                    } else {
                        // A body that is not null but not a success keeps the server values; for
                        // example, code 0 with message "ok" still fails and reports
                        // -397000/0/"ok".
                        val error =
                            GSDKError(
                                -397000,
                                "Minor payment server error\n",
                                body?.code ?: -390001,
                                body?.message ?: "unknown message ( server message is empty)."
                            )
                        listener?.onFailed(error)
                    }
                }
            })

    }

    @JvmStatic
    @Deprecated("since:3.1.0.0版本")
    fun getMinorLimit(country: String, serverId: String, listener: IMinorsCallback<String>?) {
        val service = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(IMinorsApi::class.java)
        service.getMinorsLimit(
            country, ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId, serverId,
        )
            .enqueue(object :
                Callback<MinorsLimitResponse> {
                override fun onFailure(call: Call<MinorsLimitResponse>?, t: Throwable?) {
                    val error = GSDKError(-393001, t?.localizedMessage)
                    listener?.onFailed(error)
                }

                override fun onResponse(call: Call<MinorsLimitResponse>?, response: SsResponse<MinorsLimitResponse>?) {
                    val body = response?.body()
                    if (body?.isSuccess() == true) {
                        // The success check guarantees body is not null here, so data is read
                        // directly.
                        listener?.onSuccess(body.data)
                    } else {
                        val error =
                            GSDKError(
                                -397000, "Minor Server fail.",
                                body?.code ?: -390001, body?.message ?: "unknown message"
                            )
                        listener?.onFailed(error)
                    }
                }
            })

    }

    @JvmStatic
    fun getV2MinorLimit(country: String, listener: IMinorsCallback<String>?) {
        val service = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(IMinorsApi::class.java)
        // Unlike getMinorLimit, this sends no uniqueId or serverId.
        service.getV2MinorsLimit(
            country,
        ).enqueue(object :
            Callback<MinorsLimitResponse> {
            override fun onFailure(call: Call<MinorsLimitResponse>?, t: Throwable?) {
                val error = GSDKError(-393001, t?.localizedMessage)
                listener?.onFailed(error)
            }

            override fun onResponse(call: Call<MinorsLimitResponse>?, response: SsResponse<MinorsLimitResponse>?) {
                val body = response?.body()
                if (body?.isSuccess() == true) {
                    listener?.onSuccess(body.data)
                } else {
                    val error =
                        GSDKError(
                            -397000,
                            "Minor payment server error\n",
                            body?.code ?: -390001,
                            body?.message ?: "unknown message."
                        )
                    listener?.onFailed(error)
                }
            }
        })

    }

    @JvmStatic
    fun setV2MinorLimit(country: String, content: String, listener: IMinorsCallback<Any?>?) {
        val service = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(IMinorsApi::class.java)
        service.setV2MinorsLimit(
            country, content
        )
            .enqueue(object :
                Callback<MinorsLimitResponse> {
                override fun onFailure(call: Call<MinorsLimitResponse>?, t: Throwable?) {
                    val error = GSDKError(-393001, t?.localizedMessage)
                    listener?.onFailed(error)
                }

                override fun onResponse(call: Call<MinorsLimitResponse>?, response: SsResponse<MinorsLimitResponse>?) {
                    val body = response?.body()
                    if (body?.isSuccess() == true) {
                        // A setter has no payload, so success reports null.
                        listener?.onSuccess(null)
                    } else {
                        val error =
                            GSDKError(
                                -397000,
                                "Minor payment server error\n",
                                body?.code ?: -390001,
                                body?.message ?: "unknown message."
                            )
                        listener?.onFailed(error)
                    }
                }
            })

    }

}
