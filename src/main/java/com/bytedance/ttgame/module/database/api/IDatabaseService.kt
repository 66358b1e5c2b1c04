package com.bytedance.ttgame.module.database.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/** The SDK's local database: the cloud config row, the account history and the channel logins. */
interface IDatabaseService : IModuleApi {
    fun init()

    fun requestCloudDao(): RequestCloudDao

    /** Reads decrypt and writes encrypt the entities' NeedEncryption fields. */
    val userInfoDao: UserInfoDao

    val fusionUserInfoDao: FusionUserInfoDao

    fun loadFusionUserInfoDao(): FusionUserInfoDao
}
