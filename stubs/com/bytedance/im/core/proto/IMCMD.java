// Stand-in for the IM SDK's command enum com.bytedance.im.core.proto.IMCMD: one number a request,
// answer or push kind; the stand-in server numbers them the same (any distinct numbers work).
package com.bytedance.im.core.proto;

/**
 * Gives each command kind a fixed int; fromValue finds a constant by scanning values() in order
 * and returns null when no constant carries the number.
 */
public enum IMCMD {
    SEND_MESSAGE(1),
    GET_MESSAGES_BY_CONVERSATION(2),
    NEW_MSG_NOTIFY(3),
    CREATE_CONVERSATION(4),
    GET_CONVERSATION_INFO(5),
    GET_CONVERSATION_LIST(6),
    UPDATE_CONVERSATION(7),
    UPDATE_PARTICIPANTS(8),
    CONVERSATION_UPDATE_NOTIFY(9),
    CONVERSATION_PARTICIPANTS_LIST(10),
    MARK_CONVERSATION_READ_V3(11),
    MARK_READ_NOTIFY(12),
    MARK_CONVERSATION_DELETE(13),
    DELETE_STRANGER_CONVERSATION(14),
    BROADCAST_SEND_MESSAGE(15),
    BROADCAST_RECV_MESSAGE(16),
    NEW_BROADCAST_MSG_NOTIFY(17),
    BROADCAST_USER_COUNTER(18),
    REPORT_CLIENT_METRICS(19),
    GET_FRIEND_LIST(20),
    GET_FRIEND_APPLY_LIST(21),
    GET_FRIEND_RECEIVE_APPLY_LIST(22),
    SEND_FRIEND_APPLY(23),
    REPLY_FRIEND_APPLY(24),
    DELETE_FRIEND(25),
    NEW_FRIEND_MSG_NOTIFY(26),
    PROFILE_GET_INFO(27),
    PROFILE_BATCH_GET_INFO(28),
    PROFILE_SEARCH_INFO(29),
    GET_UPLOAD_TOKEN(30),
    UPLOAD_FILE(31),
    RECALL_MESSAGE(32),
    MODIFY_BLOCK_LIST(33),
    GET_BLOCK_STATUS(34),
    GET_BLOCK_LIST(35);

    public final int value;

    IMCMD(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static IMCMD fromValue(int value) {
        for (IMCMD cmd : values()) {
            if (cmd.value == value) {
                return cmd;
            }
        }
        return null;
    }
}
