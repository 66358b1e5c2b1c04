package com.bytedance.ttgame.rocketapi.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** An accumulated-purchase activity: the sum bought so far and what each level gives. */
public class AccumulAtion {
    @SerializedName("activity_id")
    public long activityId;
    @SerializedName("current_sum")
    public long currentSum;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("version")
    public int version;
    @SerializedName("gift")
    public String gift;
    @SerializedName("details")
    public List<Detail> details;

    /** What one level of the activity gives. */
    public static class Detail {
        @SerializedName("item_id")
        public String itemId;
        @SerializedName("coin_number")
        public long coinNumber;
        @SerializedName("item_number")
        public long itemNumber;
        @SerializedName("level_config")
        public long levelConfig;
    }
}
