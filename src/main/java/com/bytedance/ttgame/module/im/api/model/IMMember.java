package com.bytedance.ttgame.module.im.api.model;

/**
 * A member of a conversation.
 */
public class IMMember {
    public long uid;
    public int role;
    /**
     * The member's name in this conversation.
     */
    public String alias;
    public long sortOrder;

    public IMMember(long uid) {
        this.uid = uid;
    }
}
