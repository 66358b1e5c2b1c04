/*
 * Insert replaces the row with the same user id, both history reads sort by login_time newest
 * first (one as LiveData, one blocking), and delete matches the row by its user id.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The history of logged-in accounts, latest login first. */
@Dao
public interface UserInfoDao {
    @Encryption
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserInfo(UserInfoData userInfoData);

    @Decryption
    @Query("SELECT * FROM user_info ORDER BY login_time DESC")
    LiveData<List<UserInfoData>> getHistoryAccount();

    @Decryption
    @Query("SELECT * FROM user_info ORDER BY login_time DESC")
    List<UserInfoData> getHistoryAccountByThread();

    /** The number of rows deleted. */
    @Delete
    int deleteAccount(UserInfoData userInfoData);
}
