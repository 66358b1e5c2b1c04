// Stand-in for the pipo pay SDK's order-state answer of a subscription: data.subs_info.status.
package com.bytedance.android.pipopay.impl.net.entity;

import com.google.gson.annotations.SerializedName;

public class SubscriptionOrderStateResponseEntity extends ResponseEntity {
    public Data data;

    public static class Data {
        @SerializedName("subs_info")
        public SubsInfo subsInfo;
    }

    public static class SubsInfo {
        public int status;
    }
}
