/*
 * Insert replaces a row with the same id; both reads pick the row with the highest id, one as
 * LiveData that follows the table and one as a direct blocking call.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface RequestCloudDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RequestCloudData data);

    @Query("SELECT * FROM request_cloud ORDER BY id DESC LIMIT 1")
    LiveData<RequestCloudData> getLast();

    @Query("SELECT * FROM request_cloud ORDER BY id DESC LIMIT 1")
    RequestCloudData getLastWithThread();
}
