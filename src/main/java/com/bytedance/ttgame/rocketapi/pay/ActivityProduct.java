package com.bytedance.ttgame.rocketapi.pay;

import com.google.gson.annotations.SerializedName;

/** An activity of a goods item: what it gives (coins, items) while it runs; active 1 is running. */
public class ActivityProduct {
    @SerializedName("activity_id")
    public long activityId;
    @SerializedName("activity_type")
    public int activityType;
    @SerializedName("gift")
    public String gift;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("version")
    public int version;
    @SerializedName("active")
    public int active;
    @SerializedName("coin_number")
    public long coinNumber;
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("item_number")
    public long itemNumber;
    @SerializedName("desc")
    public String desc;
}
