package com.bytedance.ttgame.rocketapi.account.internal;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** This device's visitor: whether it is bound, and then the user it is bound to (id, user type). */
@Keep
public class VisitorStatusInfo {
    @SerializedName("is_bound")
    public boolean bindStatus;
    @SerializedName("user_id")
    public String bindUserId;
    @SerializedName("user_type")
    public int bindType;
}
