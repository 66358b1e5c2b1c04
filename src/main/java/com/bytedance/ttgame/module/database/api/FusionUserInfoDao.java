/*
 * Inserts replace any row with the same channel user id, and since that id is the primary key, a
 * lookup returns at most one row or an empty list.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FusionUserInfoDao {
    @Encryption
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FusionUserInfoData fusionUserInfoData);

    @Decryption
    @Query("SELECT * FROM fusion_userinfo WHERE channel_userId = :channelUserId")
    List<FusionUserInfoData> getFusionUserInfo(String channelUserId);
}
