// Stand-in for the pipo pay SDK's answer of its payment server (the SDK is not served): code 0 is
// success, anything else carries the server's message.
package com.bytedance.android.pipopay.impl.net.entity;

public class ResponseEntity {
    public int code = -1;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
