package com.bytedance.ttgame.module.database.api;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The SDK's Room database (tt_sdk.db, SdkDatabaseManager): cloud config, account history, channel logins. */
@Database(entities = {RequestCloudData.class, UserInfoData.class, FusionUserInfoData.class}, version = 20, exportSchema = false)
public abstract class SdkDatabase extends RoomDatabase {
    public abstract RequestCloudDao requestCloudDao();

    public abstract UserInfoDao loadUserInfoDao();

    public abstract FusionUserInfoDao loadFusionUserInfoDao();
}
