package com.bytedance.ttgame.module.gameinfo

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerList

/**
 * The GSDK game info endpoints. The answer is {"code":0,"message":"success","data":{...}}, data
 * in the field names of RoleList and ServerList.
 */
interface GameInfoApi {
    @AddCommonParam
    @GET("gsdk/gameinfo/role/list")
    fun getRoleList(@Query("access_token") accessToken: String?): Call<GameInfoResponse<RoleList>>

    @AddCommonParam
    @GET("gsdk/gameinfo/server/list")
    fun getServerList(@Query("game_version") gameVersion: String?): Call<GameInfoResponse<ServerList>>
}

class GameInfoResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
}
