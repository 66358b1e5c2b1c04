// Stand-in for the pipo pay SDK's create-order answer: the order the payment server took on.
package com.bytedance.android.pipopay.impl.net.entity;

import com.google.gson.annotations.SerializedName;

public class CreateOrderResponseEntity extends ResponseEntity {
    @SerializedName("order_id")
    public String orderId;
}
