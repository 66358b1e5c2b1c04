// Stand-in for the IM SDK's enum com.bytedance.im.core.proto.MediaType: an attachment's upload kind.
package com.bytedance.im.core.proto;

public enum MediaType {
    IMG(1),
    VIDEO(2),
    AUDIO(3),
    OTHER(4);

    public final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
