// Stand-in for the pipo pay SDK's order-state answer of a one-time purchase: data.status.
package com.bytedance.android.pipopay.impl.net.entity;

public class OrderStateResponseEntity extends ResponseEntity {
    public Data data;

    public static class Data {
        public int status;
    }
}
